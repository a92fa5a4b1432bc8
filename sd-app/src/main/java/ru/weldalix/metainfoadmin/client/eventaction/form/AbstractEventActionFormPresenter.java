/*
 * Drives a dialog that creates or edits an event action: it builds a form with title, description,
 * a tree for choosing classes or objects, an event list and an action list, then saves the
 * assembled action through the metainfo modification service. The chosen action type and event
 * type each pick a separate creator that adds its own dependent properties to the form and
 * rebuilds the action or event on apply. When the class selection changes, the metaclasses are
 * fetched again and the event list is rebuilt. The callers pass in the edited action and save
 * callback through init before binding, and onBind then runs setup in a fixed order because later
 * steps read fields filled by earlier ones. A null action means a new one is being created.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form;

import static ru.weldalix.commons.shared.utils.CollectionUtils.asArrayList;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.HasValidationCallback;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.OnGetValueThrowValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.FqnExtractorFunction;
import ru.weldalix.core.shared.HasReadyState.ReadyCallback;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.eventaction.ActionType;
import ru.weldalix.metainfo.shared.eventaction.Event;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionFactory;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionFactory.EventCreator;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.EventActionFormPropertiesCreator;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.event.EventFormPropertiesCreator;

/**
 * Представитель формы редактирования\добавления действия на событие.
 */
@SuppressWarnings("GWTPrivateClassAccessesFinalField")
public abstract class AbstractEventActionFormPresenter extends OkCancelPresenter<EventActionFormDisplay>implements
        CallbackPresenter<EventAction, EventAction>
{

    /**
     * Passed to the event creator as its start index. With zero-based positions, the items that
     * bindPropertiesAndShow adds put the event list at 5, so 6 is the slot right after it.
     */
    private static final int START_INDEX = 6;
    /**
     * Rejects a selection whose classes have more than one distinct id, but only while the event
     * type is onsetTimeOfAttr. Other event types, a null type and a null value all pass. Example:
     * two objects whose class ids are "a" and "b" give a set of size 2, so the message is added
     * and validation fails. Two objects of class "a" collapse to one id and pass.
     */
    class EventValidator extends OnGetValueThrowValidator<Collection<DtObject>>
    {
        /**
         * Kept in step with the event list by the event change handler and by
         * bindPropertiesAndShow; it stays null until one of them sets it.
         */
        private EventType eventType;

        public EventType getEventType()
        {
            return eventType;
        }

        public void setEventType(EventType eventType)
        {
            this.eventType = eventType;
        }

        @Override
        public boolean validate(HasValueOrThrow<Collection<DtObject>> hasValue, HasValidationCallback callback)
        {
            if (eventType != null && eventType.equals(EventType.onsetTimeOfAttr))
            {
                Collection<DtObject> values = hasValue.getValue();
                if (values == null)
                {
                    return true;
                }
                Collection<ClassFqn> fqns = Collections2.transform(values, FqnExtractorFunction.FQN_EXTRACTOR);
                HashSet<String> ids = Sets.newHashSet(Collections2.transform(fqns, ClassFqn.ID_EXTRACTOR));
                if (ids.size() > 1)
                {
                    callback.addValidationMessage(getErrorMessage());
                    return false;
                }
            }
            return true;
        }

        @Override
        protected String getErrorMessage()
        {
            return messages.errorOnlyOneType();
        }
    }
    /**
     * Фильтр разрешенных событий для данного действия для данной метадецзи
     */
    protected final Predicate<EventType> ALLOWED_EVENT_FILTER = new Predicate<EventType>()
    {
        @Override
        public boolean apply(EventType input)
        {
            if (AbstractEventActionFormPresenter.this.eventAction == null)
            {
                return true;
            }
            if (EventType.escalation
                    .equals(AbstractEventActionFormPresenter.this.eventAction.getEvent().getEventType()))
            {
                return EventType.escalation.equals(input);
            }
            return !EventType.escalation.equals(input);
        }
    };

    @Inject
    private MetainfoServiceAsync metainfoService;

    @Inject
    private Processor validation;

    @Inject
    private EventActionFactory factory;

    @Inject
    private EventActionMessages messages;

    @Inject
    private CommonMessages cmessages;

    @Inject
    private EventActionConstants eventActionConstants;

    @Inject
    private MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    private I18nUtil i18nUtil;

    @Inject
    @Named("textBox")
    private Property<String> title;

    @Inject
    @Named("textArea")
    private Property<String> description;

    @Inject
    @Named("listBoxWithEmptyOpt")
    private Property<String> event;

    @Inject
    @Named("listBoxWithEmptyOpt")
    private Property<String> action;

    @Inject
    private Provider<NotNullValidator<String>> notNullValidatorProvider;

    @Inject
    private NotEmptyValidator notEmptyValidator;

    @Inject
    private Provider<NotEmptyCollectionValidator<Collection<DtObject>>> notEmptyCollectionValidatorProvider;

    /**
     * The action being edited; null when a new one is created. It is set in init and read by every
     * later step.
     */
    private EventAction eventAction;

    /**
     * Builds the properties that depend on the action type and rebuilds the action in onApply. It
     * is replaced in initFormPropertiesCreator(ActionType) and is null until the first load
     * completes.
     */
    private EventActionFormPropertiesCreator creator;

    /**
     * Supplies the class selection widget; it is called once, in bindPropertiesAndShow, which
     * assigns the result to fqn.
     */
    private final Provider<Property<Collection<DtObject>>> treeProvider;

    /**
     * Выпадающий список со списком выбираемых объектов.
     */
    private Property<Collection<DtObject>> fqn;

    /**
     * Колбэк, которому отдается изменинное действие.
     */
    private AsyncCallback<EventAction> saveCallback;

    /**
     * Null when the factory has no event creator for the selected type; onApply then falls back to
     * a plain new Event.
     */
    @CheckForNull
    private EventFormPropertiesCreator eventFormCreator;

    /**
     * Created in afterFqnInitialized; the event change handler dereferences it, so handlers must
     * be registered after bindPropertiesAndShow.
     */
    private EventValidator fqnValidator;

    /**
     * Конструктор.
     * @param treeProvider {@link Provider}<{@link Property}<{@link Collection}<{@link DtObject}>>> - пользовательский
     *            виджет со списком выбираемых объектов
     * @param display {@link EventActionFormDisplay} - интерфейс
     * @param eventBus {@link EventBus} - шина событий
     */
    protected AbstractEventActionFormPresenter(Provider<Property<Collection<DtObject>>> treeProvider,
        EventActionFormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        this.treeProvider = treeProvider;
    }

    @Override
    public void init(EventAction eventAction, AsyncCallback<EventAction> saveCallback)
    {
        // Both values are read during onBind, so this has to run before the presenter is bound.
        this.eventAction = eventAction;
        this.saveCallback = saveCallback;
    }

    @Override
    public void onApply()
    {
        // Global validation runs first; the EventType.valueOf and ActionType.valueOf calls below
        // rely on it having rejected empty event and action values.
        if (!validation.validate())
            return;
        // A null result from the action creator cancels the save without a message from this
        // class.
        final EventAction eventAction = creator.getEventAction();
        if (eventAction == null)
        {
            return;
        }
        // The exact class is compared, so only plain notification actions are checked for the
        // currentRecipient conflict, not subclasses.
        if (NotificationEventAction.class == eventAction.getAction().getClass()
            && isCurrentRecipientTogetherMethodCc(eventAction))
            return;
        Event createdEvent = eventFormCreator != null ? eventFormCreator.getEvent() : new Event();
        if (createdEvent == null)
        {
            return;
        }
        // The event type comes from the list's string value, which holds the enum constant's name,
        // as initEvents shows.
        createdEvent.setEventType(EventType.valueOf(event.getValue()));
        eventAction.setEvent(createdEvent);

        eventAction.getAction().setActionType(ActionType.valueOf(action.getValue()));
        i18nUtil.updateI18nObjectTitle(eventAction, title.getValue());
        i18nUtil.updateI18nObjectDescription(eventAction, description.getValue());
        // The linked classes are replaced in place with the current tree selection; the old list
        // is copied first so the failure handler can restore it and leave the shared action
        // unchanged.
        final List<ClassFqn> prevFqns = Lists.newArrayList(eventAction.getLinkedClasses());
        eventAction.getLinkedClasses().clear();
        eventAction.getLinkedClasses().addAll(
            Collections2.transform(fqn.getValue(), DtObject.FQN_EXTRACTOR));
        metainfoModificationService.saveEventAction(eventAction, new CallbackDecorator<EventAction, EventAction>(
            saveCallback)
        {

            @Override
            public void onFailure(Throwable caught)
            {
                // On a failed save the previous classes are put back before the decorated callback
                // reports the error; on success the decorator passes the result to saveCallback.
                eventAction.getLinkedClasses().clear();
                eventAction.getLinkedClasses().addAll(prevFqns);
                super.onFailure(caught);
            }
        });
    }

    @Override
    public void refreshDisplay()
    {
    }

    /**
     * Вызвается после инициализации поля выбора классов/объектов: настраивает его валидацию и обработчик изменения
     * выбранных классов.
     */
    protected void afterFqnInitialized()
    {
        // Two validators are attached: one requires a non-empty selection, and the other enforces
        // the single-class-id rule for onsetTimeOfAttr events.
        fqn.setValidationMarker(true);
        validation.validate(fqn, notEmptyCollectionValidatorProvider.get());
        fqnValidator = new EventValidator();
        validation.validate(fqn, fqnValidator);
        // The widget is cast to PopupValueCellTree, so treeProvider must supply that widget type.
        // Each change rebuilds the event list asynchronously and refreshes the action creator's
        // properties with no event value.
        registerHandler(((PopupValueCellTree)fqn.getValueWidget()).addValueChangeHandler(new ValueChangeHandler<Collection<DtObject>>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<Collection<DtObject>> event)
            {
                onMetaClassesChanged(event);
                if (null != creator)
                {
                    creator.refreshProperties(getDisplay(), getFqns(), null);
                }
            }
        }));
    }

    /**
     * Связывает свойства (добавляет их в display) и показывает форму. Вызывается после инициализации основных полей
     */
    protected void bindPropertiesAndShow()
    {
        // The order of the adds sets the form layout: three numbered headers with eight items in
        // all. This matches the left-side count of 8 set in onBind.
        getDisplay().add(new PropertiesBlockProperty("1. " + messages.commonProperties()));
        getDisplay().add(title);
        getDisplay().add(description);
        // fqn first exists here, so afterFqnInitialized, getFqns and ensureDebugIds can only run
        // after this line.
        getDisplay().add(fqn = treeProvider.get());
        getDisplay().add(new PropertiesBlockProperty("2. " + messages.event()));
        getDisplay().add(event);
        getDisplay().add(new PropertiesBlockProperty("3. " + messages.action()));
        getDisplay().add(this.action);
        afterFqnInitialized();
        // The creators are built only once the base values are loaded, because they read the form
        // and the selected classes. The action creator is built before the event creator, and the
        // form is shown last.
        initPropertiesValues(eventAction, new BasicCallback<Void>(getDisplay())
        {
            @Override
            protected void handleSuccess(Void value)
            {
                initFormPropertiesCreator(eventAction == null ? null : eventAction.getAction().getActionType());
                initFormPropertiesCreator(eventAction == null ? null : eventAction.getEvent().getEventType());
                if (eventAction != null)
                {
                    fqnValidator.setEventType(eventAction.getEvent().getEventType());
                }
                getDisplay().setFixed(false);
                getDisplay().display();
            }
        });
    }

    /**
     * @return свойство с действиями
     */
    protected Property<String> getAction()
    {
        return action;
    }

    /**
     * Возвращает список событий, разрешенных для данного класса/класов. К-во элементов =< E.values.length
     * @param metaClasses {@link List}<{@link MetaClassLite}> - метаинфа по классам для поиска разрешенных событий.
     *            Может быть <code>null</code>.
     * @return {@link List}<{@link EventType}> - имена событий для данного класса/класов
     */
    protected List<EventType> getAllowedEvents(@Nullable List<MetaClassLite> metaClasses)
    {
        // valuesForClasses gives the candidates for the selected metaclasses, and
        // ALLOWED_EVENT_FILTER narrows them. For a new action the filter keeps everything, so
        // escalation stays if it is offered.
        List<EventType> result = Lists.newArrayList(Collections2.filter(EventType.valuesForClasses(metaClasses), ALLOWED_EVENT_FILTER));
        // For an existing non-escalation action, escalation is removed from the list here as well.
        if (eventAction != null && !EventType.escalation.equals(eventAction.getEvent().getEventType()))
        {
            result.remove(EventType.escalation);
        }
        return result;
    }

    /**
     * Получить свойство события
     * @return {@link Property}<{@link String}> - свойство события
     */
    protected Property<String> getEvent()
    {
        return event;
    }

    protected EventAction getEventAction()
    {
        return eventAction;
    }

    protected EventActionFactory getEventActionFactory()
    {
        return factory;
    }

    protected EventActionMessages getEventActionMessages()
    {
        return messages;
    }

    protected Property<Collection<DtObject>> getFqn()
    {
        return fqn;
    }

    protected MetainfoServiceAsync getMetainfoService()
    {
        return metainfoService;
    }

    /**
     * Пересоздаёт креатор свойств формы, зависящих от действия: удаляет свойства прежнего креатора и создаёт новый.
     * @param action {@link ActionType} - соответствующий св-во действия
     */
    protected void initFormPropertiesCreator(@Nullable ActionType action)
    {
        // The old creator's properties are taken off the form before its replacement adds its own,
        // so switching the action type never leaves two sets on the form.
        if (null != creator)
        {
            creator.removeProperties();
            creator = null;
        }
        creator = createFormCreatorByActionType(action);
    }

    /**
     * Пересоздаёт креатор свойств формы, зависящих от события
     * @param eventValue {@link EventType} - выбранный тип события
     */
    protected void initFormPropertiesCreator(@Nullable EventType eventValue)
    {
        if (null != eventFormCreator)
        {
            eventFormCreator.removeProperties();
        }
        // A null type, such as the empty list option, is passed through to the factory. A null
        // result leaves no event-dependent properties and resets the left side back to its base 8
        // items.
        final EventCreator<Event> eventCreator = factory.getEventCreator(eventValue);
        if (null != eventCreator)
        {
            eventFormCreator = createFormCreatorByEventType(eventCreator, eventValue);
        }
        else
        {
            eventFormCreator = null;
            getDisplay().setLeftSideProperiesCount(8);
        }
    }

    /**
     * Устанавливает значения для основных проперти
     * @param eventAction - действие, проперти которого надо проинциализировать (возможен <code>null</code>)
     */
    protected void initPropertiesValues(EventAction eventAction, AsyncCallback<Void> callback)
    {
        // A new action keeps the empty fields but still reports success, so bindPropertiesAndShow
        // always goes on to build the creators and show the form.
        if (eventAction == null)
        {
            callback.onSuccess(null);
            return;
        }

        title.setValue(i18nUtil.getLocalizedTitle(eventAction));
        description.setValue(i18nUtil.getLocalizedDescription(eventAction));

        event.setValue(eventAction.getEvent().getEventType().name());
        // An escalation event is locked, matching the filter that allows only escalation for such
        // actions.
        if (EventType.escalation.equals(eventAction.getEvent().getEventType()))
        {
            event.setDisable();
        }
        callback.onSuccess(null);
    }

    /**
     * Настраивает валидацию основных свойств формы
     */
    protected void initValidation()
    {
        action.setValidationMarker(true);
        event.setValidationMarker(true);
        title.setValidationMarker(true);
        title.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        // The title must be non-empty and at most TEXT_MAX_LENGTH long. Event and action each get
        // their own new not-null validator from the provider.
        validation.validate(title, notEmptyValidator);
        validation.validate(event, notNullValidatorProvider.get());
        validation.validate(action, notNullValidatorProvider.get());
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Setup order matters: validation is attached before the fields are shown,
        // initEvents(null) fills the event list before values are loaded, and handlers and debug
        // IDs come after bindPropertiesAndShow has created fqn.
        getDisplay().setLeftSideProperiesCount(8);
        setProprtiesCaptions();
        initValidation();
        initEvents(null);
        bindPropertiesAndShow();
        registerHandlers();
        ensureDebugIds();
    }

    /**
     * Обработчик изменения списка метаклассов
     * @param event {@link ValueChangeEvent}<{@link Collection} < {@link DtObject}>> - событие изменения списка
     */
    protected void onMetaClassesChanged(ValueChangeEvent<Collection<DtObject>> event)
    {
        // The fqns are collected into a set, so several objects of one class cause only one
        // metaclass lookup. The event list is rebuilt only when the asynchronous call succeeds.
        Set<ClassFqn> fqns = CollectionUtils.transform(event.getValue(), new Function<DtObject, ClassFqn>()
        {
            @Override
            public ClassFqn apply(DtObject input)
            {
                return input.getMetainfo().fqnOfClass();
            }
        }, Sets.<ClassFqn> newHashSet());
        metainfoService.getMetaClasses(fqns, new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> value)
            {
                initEvents(value);
            }
        });
    }

    /**
     * Регистрация обработчиков изменения основных свойств
     */
    protected void registerHandlers()
    {
        registerHandler(action.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                ActionType actionValue;
                try
                {
                    // The empty option has no matching ActionType, so valueOf fails and null is
                    // used, which gives the creator that the factory maps to null.
                    actionValue = ActionType.valueOf(action.getValue());
                }
                catch (Exception e)
                {
                    // нет ссответствующих ActionType для такого действия
                    actionValue = null;
                }
                initFormPropertiesCreator(actionValue);
                // After the new properties have been rendered, the tab order is refreshed and
                // focus returns to the action list, which the rebuild of the form would otherwise
                // leave.
                getDisplay().ready(new ReadyCallback(this)
                {
                    @Override
                    public void onReady()
                    {
                        eventBus.fireEvent(new UpdateTabOrderEvent(false));
                        TabOrderHelper.setFocusDeffered(action.getValueWidget(), true);
                    }
                });
            }
        }));

        registerHandler(event.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                EventType eventValue;
                try
                {
                    eventValue = EventType.valueOf(event.getValue());
                    // The validator's type is updated only when parsing succeeds; choosing the
                    // empty option keeps the previous type.
                    fqnValidator.setEventType(eventValue);
                }
                catch (Exception e)
                {
                    // нет соответствующего EventType для такого события
                    eventValue = null;
                }
                initFormPropertiesCreator(eventValue);
                // The action creator is refreshed with the raw list value, which may be the empty
                // option, after the event creator has been rebuilt.
                creator.refreshProperties(getDisplay(), getFqns(), event.getValue());
                getDisplay().ready(new ReadyCallback(this)
                {
                    @Override
                    public void onReady()
                    {
                        eventBus.fireEvent(new UpdateTabOrderEvent(false));
                        TabOrderHelper.setFocusDeffered(AbstractEventActionFormPresenter.this.event.getValueWidget(),
                            true);
                    }
                });
            }
        }));
    }

    /**
     * Получает заголовки для свойств формы
     */
    protected void setProprtiesCaptions()
    {
        action.setCaption(messages.action());
        event.setCaption(messages.event());
        title.setCaption(cmessages.title());
        description.setCaption(cmessages.description());
    }

    /**
     * Создаёт креатор формы по типу действия
     * @param action {@link ActionType} - соответствующий св-во действия
     * @return {@link EventActionFormPropertiesCreator} - формотворец зависимых от действия свойств
     */
    private EventActionFormPropertiesCreator createFormCreatorByActionType(ActionType action)
    {
        // The shared validation processor is handed to the creator so its properties join the
        // form-wide check in onApply.
        final EventActionFormPropertiesCreator formPropsCreator = factory.getFormPropertiesCreator(action)
                .setValidation(validation);
        formPropsCreator.init(eventAction, event);
        // The right side gets the event-action script style without the second flag being set; the
        // creator then binds its properties against the current class selection and adds them.
        getDisplay().setRightSideStyle(WidgetResources.INSTANCE.form().formEventactionScript(), false);
        formPropsCreator.bindProperties(getDisplay(), getFqns());
        formPropsCreator.addProperties(getDisplay());
        return formPropsCreator;
    }

    private EventFormPropertiesCreator createFormCreatorByEventType(final EventCreator<Event> eventCreator,
            EventType eventValue)
    {

        final EventFormPropertiesCreator<Event> eventFormPropCreator = eventCreator
                .getFormPropertiesCreator(eventValue);
        eventFormPropCreator.setStartIndex(START_INDEX);
        // A new action passes a null event, so the creator starts from empty values.
        eventFormPropCreator.init(eventAction != null ? eventAction.getEvent() : null, getFqns());
        eventFormPropCreator.bindProperties();
        eventFormPropCreator.addProperties(getDisplay());
        eventFormPropCreator.setEventActionFormDisplay(getDisplay());
        @SuppressWarnings("unchecked")
        final PopupValueCellTree<DtObject, Collection<DtObject>, ?> valueWidget = (PopupValueCellTree<DtObject, Collection<DtObject>, ?>)fqn.getValueWidget();
        // Each event creator adds its own change handler to the class tree, which refreshes its
        // properties from the current selection.
        registerHandler(valueWidget.addValueChangeHandler(new ValueChangeHandler<Collection<DtObject>>()
        {

            @Override
            public void onValueChange(ValueChangeEvent<Collection<DtObject>> event)
            {
                if (eventFormPropCreator != null)
                {
                    eventFormPropCreator.refreshProperties(getFqns());
                }
            }
        }));
        return eventFormPropCreator;
    }
    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(title, "title");
        DebugIdBuilder.ensureDebugId(description, "description");
        DebugIdBuilder.ensureDebugId(event, "event");
        DebugIdBuilder.ensureDebugId(action, "action");
        DebugIdBuilder.ensureDebugId(fqn, "fqn");
    }

    private List<ClassFqn> getFqns()
    {
        // This is a snapshot of the selected classes as ClassFqn values, taken from fqn, which
        // must already exist.
        return asArrayList(CollectionUtils.transform(fqn.getValue(), DtObject.FQN_EXTRACTOR));
    }

    private void initEvents(@Nullable List<MetaClassLite> metaClasses)
    {
        List<EventType> allowedEvents = getAllowedEvents(metaClasses);
        // Events are ordered by their localized captions from eventTypes(). Every allowed type
        // needs an entry in that map, because the comparator calls compareTo on the looked-up
        // value.
        Collections.sort(allowedEvents, new Comparator<EventType>()
        {
            @Override
            public int compare(EventType o1, EventType o2)
            {
                return eventActionConstants.eventTypes().get(o1.name())
                    .compareTo(eventActionConstants.eventTypes().get(o2.name()));
            }
        });
        // The current choice is saved before clear() empties the list. It is put back only if it
        // is still among the allowed events; otherwise the list is left without that value.
        final String prevEvent = event.getValue();
        IStringSelectList<?> list = (IStringSelectList<?>)event.getValueWidget();
        list.clear();
        for (EventType eventValue : allowedEvents)
        {
            list.addItem(eventActionConstants.eventTypes().get(eventValue.name()), eventValue.name());
            if (prevEvent != null && prevEvent.equals(eventValue.name()))
            {
                event.setValue(prevEvent);
            }
        }
        // For an existing action the stored event type is used only when no choice was made yet.
        if (prevEvent == null && eventAction != null && eventAction.getEvent() != null)
        {
            event.setValue(eventAction.getEvent().getEventType().name());
        }
    }

    /**
     * Используется ли переменная currentRecipient в теме или тексте оповещения вместе с методами cc или ccEmployee в
     * скрипте; если да, показывает ошибку на форме
     */
    private boolean isCurrentRecipientTogetherMethodCc(EventAction eventAction)
    {
        // Plain substring checks: for example, a subject containing "currentRecipient" together
        // with a script containing "notification.cc" shows the error and makes onApply stop before
        // saving.
        NotificationEventAction ntfEventAction = (NotificationEventAction)eventAction.getAction();
        final boolean isCurrentRecipientInMessage = ntfEventAction.getSubject().contains("currentRecipient") ||
            ntfEventAction.getMessage().contains("currentRecipient");
        final boolean isCcMethod = ntfEventAction.getScript().contains("notification.cc") ||
            ntfEventAction.getScript().contains("notification.ccEmployee");
        if (isCurrentRecipientInMessage && isCcMethod)
        {
            getDisplay().addErrorMessage(SafeHtmlUtils.fromString(messages.currentRecipientTogetherMethodCc()));
            return true;
        }
        return false;
    }

}
