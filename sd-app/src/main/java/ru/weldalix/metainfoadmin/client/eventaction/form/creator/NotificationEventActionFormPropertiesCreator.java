/*
 * Builds the notification event action form: sender, fixed "to" caption, e-mail list,
 * insert-parameter link, subject, body, HTML flag, script and a recipients tree. Values come from
 * an existing action or from defaults, and getEventAction writes them back into a
 * NotificationEventAction. init must run before bindProperties, because loading values and
 * recipients reads the stored action. The recipients property is built asynchronously. A tree
 * widget is requested from the injected factory, then the stored employees and security roles are
 * fetched in parallel, the roles are filtered by domain, and the property is inserted at a fixed
 * index. refreshProperties rebuilds that tree for a new event or class list, keeping the employees
 * and re-filtering the selected roles.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form.creator;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Image;

import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.ConcurrentCallbacks;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicNestedCallbacks;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.impl.recipient.DtoTreeFactoryNotificationRecipientContext;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.TextRtfNotEmptyValidator;
import ru.weldalix.core.client.widgets.FormCss;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.LabelWidget;
import ru.weldalix.core.client.widgets.RichTextWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.script.places.EventActionCategories;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.mail.MailUtils;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.eventaction.Event;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormDisplay;

/**
 * Конструктор свойств формы уведомления
 */
public class NotificationEventActionFormPropertiesCreator extends AbstractEventActionFormPropertiesCreator<NotificationEventAction>
{
    /**
     * Свойство со ссылкой вставки глобального параметра
     */
    class InsertParamProperty extends PropertyBase<Void, InsertParamWidget>
    {
        /**
         * Wraps a fresh InsertParamWidget with no caption argument, so each form gets its own link
         * instance.
         */
        @SuppressWarnings("synthetic-access")
        public InsertParamProperty()
        {
            super(new InsertParamWidget());
        }
    }

    /**
     * Позволяет кликать, но ничего не выдаёт, удовлетворяет HasValue
     */
    class InsertParamWidget extends Composite implements HasValueOrThrow<Void>, HasEnabled
    {
        private final FlowPanel panel = new FlowPanel();
        /**
         * Kept as a field so that getLink, isEnabled and setEnabled act on the anchor alone rather
         * than on the whole panel.
         */
        private Anchor link;

        protected InsertParamWidget()
        {
            // The anchor is added before the toggle icon so the text comes first. Assigning inside
            // the add call keeps the reference for later use.
            panel.add(link = new Anchor(messages.insertGlobalParam()));
            panel.add(new Image(WidgetResources.INSTANCE.gsIconListToggleOpen()));
            panel.setStyleName(WidgetResources.INSTANCE.zapros().insertGlobalParam());
            link.addStyleName(WidgetResources.INSTANCE.zapros().bLink4addTask());

            // A Composite must call initWidget once in its constructor before it can be attached.
            initWidget(panel);
        }

        @Override
        public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Void> handler)
        {
            // Handlers can be registered, but no method in this widget fires a ValueChangeEvent,
            // since it carries no value.
            return addHandler(handler, ValueChangeEvent.getType());
        }


        /**
         * Exposes only the click-handler side of the anchor, so callers can attach the insert
         * action without touching the panel.
         */
        public HasClickHandlers getLink()
        {
            return link;
        }

        @Override
        public Void getValue()
        {
            // Always null. The property is typed Void, so there is nothing to read; the widget can
            // still sit among ordinary value properties.
            return null;
        }

        @Override
        public Void getValueOrThrow() throws ParseException
        {
            // Never throws, because no input is parsed.
            return null;
        }

        @Override
        public boolean isEnabled()
        {
            // Enabled state is read from the anchor only; the icon has no enabled state.
            return link.isEnabled();
        }

        @Override
        public void setEnabled(boolean enabled)
        {
            // Disabling affects only the link; the icon stays as it is.
            link.setEnabled(enabled);
        }

        /**
         * Nothing to store, since a Void value can only be null.
         */
        @Override
        public void setValue(Void value)
        {
        }

        /**
         * Ignores fireEvents as well, so setting a value never triggers handlers.
         */
        @Override
        public void setValue(Void value, boolean fireEvents)
        {
        }
    }

    /**
     * Свойство, содержащее текст.
     */
    static class LabelProperty extends PropertyBase<String, LabelWidget>
    {
        /**
         * Wraps a new LabelWidget, so a read-only string can be shown as a form property.
         */
        public LabelProperty()
        {
            super(new LabelWidget());
        }
    }

    /**
     * Индекс свойства получателей в правой части формы
     */
    private static final int RIGHT_SIDE_RECIPIENTS_PROPERY_INDEX = 3;

    /**
     * Shared form CSS resource. It supplies the class names added to the e-mail related captions
     * and inputs.
     */
    private static FormCss formStyle = WidgetResources.INSTANCE.form();

    /**
     * Maps each selected recipient to its identifier, which is what the action stores. A null
     * element fails fast instead of producing a null entry.
     */
    private static Function<DtObject, String> UUID_EXTRACTOR = new Function<DtObject, String>()
    {
        @SuppressWarnings("synthetic-access")
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(DtObject input)
        {
            // Throws NullPointerException on a null element.
            Preconditions.checkNotNull(input);
            return input.getUUID();
        }
    };

    /**
     * Used for the mail sender parameters and for loading security roles by code.
     */
    @Inject
    private AdminMetainfoServiceAsync metainfoService;

    /**
     * Loads the stored employees by identifier when the recipients property is first built.
     */
    @Inject
    private ObjectService objectService;

    @Inject
    private NotEmptyValidator notEmptyValidator;

    @Inject
    private TextRtfNotEmptyValidator textRtfNotEmptyValidator;

    /**
     * Builds the recipient selection tree asynchronously from a context of role domains, class
     * FQNs and event type.
     */
    @Inject
    private DtoTreeFactory<Collection<DtObject>, DtoTreeGinModule.NotificationRecipient, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryNotificationRecipientContext> treeFactory;

    /**
     * Read-only sender field, filled asynchronously from the mail parameters in
     * setPropertiesValues.
     */
    @Inject
    @Named("label")
    private Property<String> from;
    /**
     * Disabled "to" row; its caption is styled as the header of the recipient block.
     */
    @Inject
    @Named("text")
    private Property<String> to;
    @Inject
    @Named("textBox")
    private Property<String> emails;
    @Inject
    @Named("textBox")
    private Property<String> subject;
    @Inject
    @Named("richTextArea")
    private Property<String> message;
    @Inject
    @Named("checkBox")
    private Property<Boolean> html;
    @Inject
    @Named("scriptInput")
    private Property<String> script;

    /**
     * Null until the tree factory callback completes. refreshProperties checks for that, and each
     * update replaces the object with a new property.
     */
    private Property<Collection<DtObject>> recipients;
    /**
     * Set by init. It is null for a new action until getEventAction creates one.
     */
    private EventAction eventAction;

    /**
     * Event type code. It is taken from the stored action, or from the last non-null event passed
     * to getContext, so a null event on refresh reuses the previous one.
     */
    private String event = null;

    /**
     * Validation unit and value-change registrations tied to the current recipients property.
     * resetRecipientsValidation drops them whenever the property is replaced.
     */
    private Processor.ValidationUnit<?> recipientsValidationUnit;
    private HandlerRegistration emailsRecipientsValidationVCH;
    private HandlerRegistration recipientsEmailsValidationVCH;

    /**
     * Чтобы ошибки от метода {@link Processor#validate(HasProperties.Property, Validator)} информировали пользователя,
     * нужен {@link ValidationMarker} у {@link HasProperties.Property}
     */
    @Override
    public void afterAddProperties(PropertyDialogDisplay display)
    {
        // includes ValidationMarker from default Property
        subject.setValidationMarker(true);
        message.setValidationMarker(true);

        // Subject must not be empty. The message uses the rich-text variant of the check, since
        // its value comes from a rich text area.
        add(validation.validate(subject, notEmptyValidator));
        add(validation.validate(message, textRtfNotEmptyValidator));
    }

    /**
     * Left empty: the properties need the display and the class list, so they are added in the
     * two-argument overload.
     */
    @Override
    public void bindProperties()
    {
        //Свойства добавляются в bindProperties(display, fqns)
    }

    @Override
    public void bindProperties(final EventActionFormDisplay display, final List<ClassFqn> fqns)
    {
        // The base properties come first. The order of the following add calls matters, because
        // the recipients property is later inserted at a fixed index counted past the left-side
        // properties.
        super.bindProperties(display, fqns);

        add(messages.from(), from);
        // From and to are shown for information only and cannot be edited.
        from.setDisable();
        add(messages.to(), to);
        to.setDisable();
        add(messages.emails(), emails);
        // The parameter link sits directly under the e-mail field it relates to.
        add(new InsertParamProperty());
        add(messages.subject(), subject);
        add(messages.notificationContent(), message);
        add(messages.inHtmlFormat(), html);
        add(cmessages.script(), script);

        // Tags the script editor with the lower-cased notification customization category name.
        script.getValueWidget().asWidget().getElement()
            .setAttribute("category", EventActionCategories.EVENTACTION_NOTIFICATION_CUSTOMIZATION.name().toLowerCase());

        // For an existing action, the event code comes from its stored event type. A code already
        // set by an earlier call is kept.
        if (eventAction != null && event == null)
        {
            event = eventAction.getEvent().getEventType().name();
        }
        // Asynchronous: recipients stays null until the tree and the employee and role lookups
        // have answered.
        insertRecipientsProperty(display, fqns, event);

        // Values are set before the handlers are attached and before enableTools reads the html
        // flag below.
        setPropertiesValues(display);
        initPropertiesHandlers();

        // Caps the e-mail list input at 255 characters.
        emails.setMaxLength(255);
        ((RichTextWidget) message.getValueWidget()).enableTools(html.getValue());

        to.getCaptionWidget().asWidget().addStyleName(formStyle.formEmailToLabel());
        emails.getCaptionWidget().asWidget().addStyleName(formStyle.formEmailEmailsLabel());
        emails.getValueWidget().asWidget().addStyleName(formStyle.formEmailEmailsInput());
        subject.getCaptionWidget().asWidget().addStyleName(formStyle.formEmailSubjectLabel());

        // Debug ids for the recipients property are set separately in createRecipients, since it
        // is built later.
        ensureDebugIds();
    }

    @Override
    public EventAction getEventAction()
    {
        // On failed validation null is returned, and nothing is copied into the action.
        if (!validation.validate()) {
            return null;
        }

        if (null == eventAction)
        {
            // Created lazily for a new action. Later calls reuse and overwrite the same object.
            eventAction = new EventAction(new Event(), new NotificationEventAction());
        }

        NotificationEventAction action = getAction(eventAction);
        action.setEmails(emails.getValue());
        action.setSubject(subject.getValue());
        action.setMessage(message.getValue());
        action.setHtml(html.getValue());
        action.setScript(script.getValue());

        // Splits the selection by metaclass: role entries go to roles, the rest to employees. For
        // a selection {employee E, role R}, employees get [id of E] and roles get [id of R].
        Collection<DtObject> roles = selectRoles(recipients.getValue());
        Collection<DtObject> employees = CollectionUtils.subtract(recipients.getValue(), roles);
        action.setEmployees(CollectionUtils.asArrayList(CollectionUtils.transform(employees, UUID_EXTRACTOR)));
        action.setRoles(CollectionUtils.asArrayList(CollectionUtils.transform(roles, UUID_EXTRACTOR)));

        return eventAction;
    }

    @Override
    public void init(EventAction eventAction, Property<String> event)
    {
        // Null is accepted for a new action; any other action type is rejected. The event argument
        // is not used here.
        if (eventAction != null && !(eventAction.getAction() instanceof NotificationEventAction))
        {
            throw new UnsupportedOperationException("EventAction must be NotificationEventAction");
        }

        this.eventAction = eventAction;
    }

    @Override
    public void refreshProperties(final EventActionFormDisplay display, final List<ClassFqn> fqns, final String event)
    {
        // The tree may not have been built yet; in that case there is nothing to update.
        if (recipients != null)
        {
            updateRecipientsProperty(display, fqns, event);
        }
    }

    /**
     * Создает и возвращает свойство с получателями.
     * @param tree - входной виджет со связкой дерева и мультиселекшенмодели
     */
    private Property<Collection<DtObject>> createRecipients(
            PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>> tree)
    {
        // Uses the employees caption with the tree as its value widget, then applies the e-mail
        // form styles.
        Property<Collection<DtObject>> rec = new PropertyBase<>(messages.employees(), tree);
        rec.getCaptionWidget().asWidget().addStyleName(formStyle.formEmailEmployeesLabel());
        rec.getValueWidget().asWidget().addStyleName(formStyle.formEmailEmployeesInput());
        DebugIdBuilder.ensureDebugId(rec, "recipients");
        return rec;
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(from, "from");
        DebugIdBuilder.ensureDebugId(to, "to");
        DebugIdBuilder.ensureDebugId(emails, "emails");
        DebugIdBuilder.ensureDebugId(subject, "subject");
        DebugIdBuilder.ensureDebugId(message, "message");
        DebugIdBuilder.ensureDebugId(html, "html");
        DebugIdBuilder.ensureDebugId(script, "script");
    }

    /**
     * Формирует контекст для создания дерева сотрудников и ролей на основе предоставленных данных
     * @param fqns - доменные fqn`ы
     * @param event - код события
     * @return сформированный контекст
     */
    private DtoTreeFactoryNotificationRecipientContext getContext(List<ClassFqn> fqns, String event)
    {
        DtoTreeFactoryNotificationRecipientContext context = new DtoTreeFactoryNotificationRecipientContext();
        // A null class list becomes an empty list of role domains.
        context.setRoleFqns(fqns != null ? fqns : Collections.<ClassFqn>emptyList());
        // The tree always offers employees and roles, whatever the event.
        context.setFqns(Lists.newArrayList(Constants.Employee.FQN, Constants.DtoTree.ROLE_FQN));

        if (event != null)
        {
            // A non-null event replaces the stored one; null keeps the previous code.
            this.event = event;
        }
        context.setEventType(this.event);

        context.setTreeType("notificationRecipientsTree");
        return context;
    }

    /**
     * Формирует множество, с которым можно сравнивать домены, из строковых представлений и идентификаторов fqn`ов
     * @param fqns - доменные fqn`ы
     * @return сформированное множество
     */
    private Set<String> getSecDomains(List<ClassFqn> fqns)
    {
        // Holds both the string form and the id form of each FQN, so a role's domain code matches
        // whichever form it uses.
        Set<String> secDomains = Sets.newHashSet(CollectionUtils.transform(fqns, ClassFqn.TO_STRING_CONVERTER));
        secDomains.addAll(CollectionUtils.transform(fqns, ClassFqn.ID_EXTRACTOR));
        return secDomains;
    }

    private void initPropertiesHandlers()
    {
        // A DOM click handler on the checkbox re-reads the html flag on every click to switch the
        // rich text tools on or off.
        html.getValueWidget().asWidget().addDomHandler(new ClickHandler()
        {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onClick(ClickEvent event)
            {
                ((RichTextWidget) message.getValueWidget()).enableTools(html.getValue());
            }
        }, ClickEvent.getType());
    }

    /**
     * Вставляет в форму свойство с получателями
     * @param display - форма, в которую нужно вставить свойство с получателями
     * @param fqns - доменные fqn`ы
     * @param tree - входной виджет со связкой дерева и мультиселекшенмодели
     */
    private void insertRecipientsProperty(final EventActionFormDisplay display, final List<ClassFqn> fqns,
        final PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>> tree)
    {
        // Collects results in the order the next() callbacks are taken: results[0] is the employee
        // list, results[1] the role list.
        ConcurrentCallbacks callbacks = new BasicNestedCallbacks(display)
        {
            @SuppressWarnings("synthetic-access")
            @Override
            public void handleSuccess(Object[] results)
            {
                // The employee list is extended in place with role entries and becomes the
                // property value.
                List<DtObject> employeesAndRoles = (List<DtObject>)results[0];
                Set<String> secDomains = getSecDomains(fqns);
                for (Role role : (List<Role>)results[1])
                {
                    // Roles are kept only if their domain belongs to the form's classes or is
                    // "##global" or "abstractBO". Script roles additionally need scripted owners.
                    if (secDomains.contains(role.getDomainCode()) || "##global".equals(role.getDomainCode()) || "abstractBO".equals(role.getDomainCode()))
                    {
                        //роль должна быть либо статической (у которой есть владелецы), либо скриптовой (у которой есть скрипт-владелецы для её построения)
                        if (role.getType() != Role.Type.SCRIPT || role.hasScriptedOwners())
                        {
                            employeesAndRoles.add(new SimpleDtObject(role.getCode(), role.getTitle(), Constants.DtoTree.ROLE_FQN));
                        }
                    }
                }

                // Creates a new property around the tree; the stored selection becomes its initial
                // value.
                recipients = createRecipients(tree);
                recipients.setValue(employeesAndRoles);

                // Index is the right-side offset plus the left-side count. For example, with 5
                // left-side properties it is inserted at position 8.
                addProperty(display, recipients, RIGHT_SIDE_RECIPIENTS_PROPERY_INDEX + display.getLeftSideProperiesCount());
                // Any validation state from an earlier recipients property is dropped before the
                // tab order is rebuilt.
                resetRecipientsValidation();
                display.updateTabOrder();
            }
        };

        DtoCriteria criteria = new DtoCriteria(Constants.Employee.FQN);
        // Loads only the employees already stored in the action. For a new action the filter list
        // is empty.
        criteria.addFilters(Filters.in(eventAction != null ? getAction(eventAction).getEmployees() : Collections.<String>emptyList()));
        objectService.listObjects(criteria, callbacks.next());
        metainfoService.getSecurityRoles(eventAction != null ? getAction(eventAction).getRoles() : Collections.<String>emptyList(),
            callbacks.next());

        // Commit after both next() calls, so the success handler runs once, after both lookups
        // have answered.
        callbacks.commit();
    }

    /**
     * Вставляет в форму свойство с получателями
     * @param display - форма, в которую нужно вставить свойство с получателями
     * @param fqns - доменные fqn`ы
     * @param event - код события
     */
    private void insertRecipientsProperty(final EventActionFormDisplay display, final List<ClassFqn> fqns,
        String event)
    {
        // getContext also records a non-null event in this.event.
        DtoTreeFactoryNotificationRecipientContext context = getContext(fqns, event);
        treeFactory.createTree(
            context,
            new BasicCallback<HasValueOrThrow<Collection<DtObject>>>(display)
            {
                @SuppressWarnings({"synthetic-access"})
                @Override
                protected void handleSuccess(HasValueOrThrow<Collection<DtObject>> value)
                {
                    // The factory returns the generic interface; the cast gives access to the tree
                    // with its multi-selection model.
                    @SuppressWarnings("unchecked")
                    PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>> tree = (PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>>)value;
                    insertRecipientsProperty(display, fqns, tree);
                }
            });
    }

    /**
     * Убирает старый валидатор получателей и его обработчики
     */
    private void resetRecipientsValidation()
    {
        // Each removal is guarded, because none of these may have been set.
        if (recipientsValidationUnit != null)
            unregister(recipientsValidationUnit);
        if (emailsRecipientsValidationVCH != null)
            emailsRecipientsValidationVCH.removeHandler();
        if (recipientsEmailsValidationVCH != null)
            recipientsEmailsValidationVCH.removeHandler();
    }

    private Collection<DtObject> selectRoles(Collection<DtObject> recipients)
    {
        return CollectionUtils.select(recipients, new Predicate<DtObject>()
        {
            @Override
            public boolean apply(DtObject input)
            {
                // Roles are recognised by their metainfo being the role FQN, which is what the
                // role entries built in this class carry.
                return input.getMetainfo().equals(Constants.DtoTree.ROLE_FQN);
            }
        });
    }

    /**
     * Устанавливает значение свойств формы
     * @param display - вью формы
     */
    private void setPropertiesValues(EventActionFormDisplay display)
    {
        // Fills the sender asynchronously. If the parameters come back null, the from field stays
        // empty.
        metainfoService.getSendMailParameters(new BasicCallback<SendMailParameters>(display)
        {
            @SuppressWarnings("synthetic-access")
            @Override
            protected void handleSuccess(SendMailParameters sendMailParameters)
            {
                if (sendMailParameters != null)
                {
                    from.setValue(MailUtils.getMailSender(sendMailParameters));
                }
            }
        });

        // Copies the stored action into the fields. A new action only gets HTML format switched on
        // by default.
        if (null != eventAction && eventAction.getAction() != null)
        {
            NotificationEventAction action = getAction(eventAction);
            emails.setValue(action.getEmails());
            subject.setValue(action.getSubject());
            message.setValue(action.getMessage());
            html.setValue(action.isHtml());
            script.setValue(action.getScript());
        }
        else
        {
            html.setValue(true);
        }
    }

    private void updateRecipientsProperty(final EventActionFormDisplay display, final List<ClassFqn> fqns,
        final PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>> tree)
    {
        // Captured before the property is replaced, so the previous selection can be carried over.
        final Collection<DtObject> oldValue = recipients.getValue();
        List<String> roleCodes = Lists.newArrayList();
        for (DtObject obj : oldValue)
        {
            // Here roles are recognised by the metaclass string "role"; their UUIDs are the role
            // codes to reload.
            if (ObjectUtils.equals(obj.getMetaClass().toString(), "role"))
            {
                roleCodes.add(obj.getUUID());
            }
        }

        // Reloads the selected roles so they are re-filtered against the new class list; roles
        // that no longer match drop out of the selection.
        metainfoService.getSecurityRoles(roleCodes, new BasicCallback<List<Role>>(display)
        {
            @SuppressWarnings({"synthetic-access"})
            @Override
            public void handleSuccess(List<Role> result)
            {
                Set<String> secDomains = getSecDomains(fqns);
                List<DtObject> employeesAndRoles = Lists.newArrayList();

                for (Role role : result)
                {
                    if (secDomains.contains(role.getDomainCode()) || "##global".equals(role.getDomainCode()) || "abstractBO".equals(role.getDomainCode()))
                    {
                        //роль должна быть либо статической (у которой есть владелецы), либо скриптовой (у которой есть скрипт-владелецы для её построения)
                        if (role.getType() != Role.Type.SCRIPT || role.hasScriptedOwners())
                        {
                            employeesAndRoles.add(new SimpleDtObject(role.getCode(), role.getTitle(), Constants.DtoTree.ROLE_FQN));
                        }
                    }
                }

                // Non-role entries are kept unchanged and appended after the roles.
                for (DtObject obj : oldValue)
                {
                    if (!ObjectUtils.equals(obj.getMetaClass().toString(), "role"))
                    {
                        employeesAndRoles.add(obj);
                    }
                }

                // A new property is built around the new tree instead of changing the old one in
                // place.
                Property<Collection<DtObject>> temp = createRecipients(tree);
                temp.setValue(employeesAndRoles);

                recipients = temp;
                // The form's property list is only replaced when it already holds more entries
                // than the recipients index.
                if (properties.size() > RIGHT_SIDE_RECIPIENTS_PROPERY_INDEX)
                {
                    setProperty(display, recipients, RIGHT_SIDE_RECIPIENTS_PROPERY_INDEX + display.getLeftSideProperiesCount());
                }
                resetRecipientsValidation();
            }
        });
    }

    /**
     * Same flow as insertRecipientsProperty, but ends by replacing the existing recipients
     * property.
     */
    private void updateRecipientsProperty(final EventActionFormDisplay display, final List<ClassFqn> fqns, String event)
    {
        DtoTreeFactoryNotificationRecipientContext context = getContext(fqns, event);
        treeFactory.createTree(
            context,
            new BasicCallback<HasValueOrThrow<Collection<DtObject>>>(display)
            {
                @SuppressWarnings({"synthetic-access"})
                @Override
                protected void handleSuccess(HasValueOrThrow<Collection<DtObject>> value)
                {
                    @SuppressWarnings("unchecked")
                    PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>> tree = (PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>>)value;

                    updateRecipientsProperty(display, fqns, tree);

                }
            });
    }
}
