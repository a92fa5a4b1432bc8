/*
 * Shows a contact-person drop-down on a client edit form and copies the chosen contact into the
 * form's object. init stores the form context and client, and must run before
 * createContactsSelect. createContactsSelect adds the field only when the client's class is an OU,
 * team or service call and write permission on clientName is not explicitly false. The contacts
 * are then loaded asynchronously through GetContactsAction, and the reply restores the contact
 * kept in tmpContactUuidProperty. Every selection, whether from the widget or from
 * setContactsValue, goes through updateValue, which rewrites the mapped contact attributes on the
 * object and fires change events.
 */
package ru.weldalix.dynaform.client.content;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.property.PropertyGridDisplay;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.DtObjectSelectProperty;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractor;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetContactsAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.toolbar.edit.FormAttr;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.SelectContacts;

/**
 * Presenter компонента выбора контактов для формы редактирования карточки в звонке/регистрации/ОЗ клиента
 *
 */
public class SelectContactsPartPresenter<T extends ISelectContacts> extends BasicPresenter<PropertyGridDisplay>
        implements ISelectContactsPartPresenter<T>
{
    @Inject
    private CommonMessages messages;
    @Inject
    private DispatchAsync dispatch;

    /**
     * Процессор валидации
     */
    @Inject
    protected Processor validation;

    /**
     * Фабрика свойств
     */
    @Inject
    private EditAttrPropertyCreator editAttrPropertyCreator;

    /**
     * Провайдер свойств значений
     */
    @Inject
    private Provider<DtObjectSelectProperty> dtoSelectPropertyProvider;
    /**
     * Регистрация поля выбора контактного лица на дисплее
     */
    private HasProperties.PropertyRegistration<DtObject> contactsPR;
    /**
     * Контекст формы для записи данных о контактных лицах при их выборе
     */
    protected FormContext context;
    /**
     * Поле выбора контактного лица
     */
    @CheckForNull
    private DtObjectSelectProperty contactProperty;
    /**
     * Клиент
     */
    @CheckForNull
    private DtObject client;
    /**
     * Контент в котором находится партиал
     */
    @CheckForNull
    private final SelectContacts content;

    /**
     * Builds each list entry's label from the title, then the phones part if phonesIndex is
     * non-empty, then the e-mail part if email is non-empty, each joined with a comma. A contact
     * with a title and only phonesIndex set gets the title followed by ", " and the phones message
     * for that index.
     */
    private final SelectListTitleExtractor<DtObject> emplContactTitleExtractor = new SelectListTitleExtractor<DtObject>()
    {
        @Override
        public String apply(DtObject obj)
        {
            StringBuilder sb = new StringBuilder(obj.getTitle());
            String value = (String)obj.getProperty("phonesIndex");
            if (!StringUtilities.isEmpty(value))
            {
                sb.append(", ").append(messages.phones(value));
            }
            value = (String)obj.getProperty("email");
            if (!StringUtilities.isEmpty(value))
            {
                sb.append(", ").append(messages.email(value));
            }
            return sb.toString();
        }
    };

    /**
     * @param content контент в котором находится партиал
     * @param display отображение
     * @param eventBus шина событий
     */
    @Inject
    public SelectContactsPartPresenter(@Nullable @Assisted Content content, PropertyGridDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus);
        // Any non-null content is cast to SelectContacts. A null content stays null, and
        // fillContactProperty then sends an empty attribute list.
        this.content = (SelectContacts)content;
        // The grid's own caption is hidden, and the contact field shows the caption set in
        // createContactProperty.
        display.setCaptionVisible(false);
    }

    /**
     * Создаёт поле выбора контактного лица
     */
    @Override
    public void createContactsSelect()
    {
        // Without a client from init there is nothing to load contacts for, so no field is created
        // and contactProperty stays null.
        if (null == client)
        {
            return;
        }
        ClassFqn hostFqn = client.getMetainfo();
        final DtObject currentObject = context.getObject();
        CommonUtils.assertObjectNotNull(currentObject);
        // Only an explicit FALSE blocks the field. A null permission answer still lets it be
        // created.
        if (Boolean.FALSE.equals(currentObject.hasWritePermission("clientName")))
        {
            return;
        }
        // Контакты выбираются только для клиента-отдела, команды или запроса
        if (Constants.OU.FQN.isSomeClass(hostFqn) || Constants.Team.FQN.isSomeClass(hostFqn) || Constants.ServiceCall.FQN.isSomeClass(hostFqn))
        {
            contactProperty = createContactProperty();
            contactsPR = getDisplay().add(contactProperty);
            // The tab-order update is fired after the field is added to the display, so the new
            // field is already in the grid when the event is handled.
            eventBus.fireEvent(new UpdateTabOrderEvent(true));
            // Loading starts only after the field is registered, so the asynchronous reply always
            // finds a widget to add items to.
            fillContactProperty();
        }
    }

    /**
     * @param formContext контекст для записи данных о контактных лицах при их выборе
     * @param client клиент для которого показываем контакты
     */
    @Override
    public void init(FormContext formContext, DtObject client)
    {
        // createContactsSelect, bindContactProperty and updateValue all read context, so they
        // depend on this call having run first.
        this.context = formContext;
        this.client = client;
        editAttrPropertyCreator.init(null, context, validation);
    }

    /**
     * Выставляем значение
     *
     * @param contact контактное лицо
     */
    @Override
    public void setContactsValue(DtObject contact)
    {
        // Skips when no field was created or the widget already holds an equal value. Calling
        // again with the same contact therefore fires no events, while a different contact,
        // including null, replaces the selection.
        if (contactProperty != null && !ObjectUtils.equals(contactProperty.getValue(), contact))
        {
            contactProperty.setValue(contact);
            // Passes the widget's value back rather than the argument, so the object gets whatever
            // the widget actually accepted.
            updateValue(contactProperty.getValue());
        }
    }

    @Override
    public void unbindProperties()
    {
        if (null != contactsPR)
        {
            contactsPR.unregister();
            // Clearing the reference makes a second unbind a no-op. contactProperty itself is
            // kept.
            contactsPR = null;
        }
    }

    /**
     * Создание свойства для выбора контактного лица, подключение к атрибуту формы. Свойство подключается к
     * PropertyRegistration.
     *
     * @param attr атрибут
     * @param toAttrValue функция, заполняющая свойство
     */
    protected void bindContactProperty(final FormAttr attr, final Function<FormAttr, Object> toAttrValue)
    {
        // A registration with a null property is added first, so the attribute holds a grid slot
        // before its property exists. The real property arrives later in the callback below.
        HasProperties.PropertyRegistration<Object> propertyRegistration = getDisplay().add(
                (HasProperties.Property<Object>)null);
        attr.setPropertyRegistration(propertyRegistration);

        final Attribute attribute = attr.getAttribute();
        // Property creation completes in handleSuccess, so until then the attribute has a
        // registration but no property, value or required check.
        editAttrPropertyCreator.createProperty(attribute, null, context,
                new ContextualCallback<HasProperties.Property<Object>>(context, getDisplay())
        {
            @Override
            protected void handleSuccess(HasProperties.Property<Object> property)
            {
                attr.setProperty(property);
                // The initial value comes from the caller's function applied to the same
                // attribute.
                attr.getProperty().setValue(toAttrValue.apply(attr));
                if (attr.isRequired())
                {
                    // Required validation is bound only for required attributes, and the unit is
                    // kept on the attribute.
                    attr.setReqValidationUnit(editAttrPropertyCreator.bindRequiredValidation(attribute, property));
                }
            }
        });

    }

    @Override
    protected void onBind()
    {
        editAttrPropertyCreator.bind();
    }

    /**
     * @return поле выбора контактного лица
     */
    private DtObjectSelectProperty createContactProperty()
    {
        // Each call takes a new instance from the provider, so the title extractor and handler
        // below are attached to a fresh field.
        DtObjectSelectProperty contactProperty = dtoSelectPropertyProvider.get();
        contactProperty.getValueWidget().setTitleExtractor(emplContactTitleExtractor);
        contactProperty.ensureDebugId("contactFaceSelect");
        contactProperty.setCaption(messages.contacts());
        // User picks go through updateValue, the same path that setContactsValue uses for
        // programmatic changes.
        contactProperty.addValueChangeHandler(new ValueChangeHandler<DtObject>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<DtObject> e)
            {
                updateValue(e.getValue());
            }
        });
        return contactProperty;
    }

    /**
     * Заполняет поле контактов.
     */
    private void fillContactProperty()
    {
        // The content's attribute descriptions are copied into a new list for the request. With no
        // content an empty list is sent.
        ArrayList<SelectContacts.AttributeDescription> emptyAttr = null == content
                ? Lists.<SelectContacts.AttributeDescription>newArrayList()
                : Lists.newArrayList(content.getAttributes());
        CommonUtils.assertObjectNotNull(client);
        // грузим контакты
        dispatch.execute(new GetContactsAction(client.getUUID(), emptyAttr),
                new ContextualCallback<GetDtObjectListResponse>(context)
                {
                    @Override
                    protected void handleSuccess(GetDtObjectListResponse value)
                    {
                        initValues(value);
                    }
                });
    }

    /**
     * Заполняет контакты значениями
     *
     * @param value загруженные контакты
     */
    private void initValues(GetDtObjectListResponse value)
    {
        DtObject currentObject = context.getObject();
        CommonUtils.assertObjectNotNull(currentObject);
        // The reply fills nothing when no contact field exists.
        if (contactProperty != null)
        {
            // The contact saved by an earlier selection is read before the items are added.
            // setContactsValue then reapplies it, and runs updateValue only if it differs from
            // what the widget holds.
            DtObject contact = (DtObject)currentObject.getProperty("tmpContactUuidProperty");
            contactProperty.getValueWidget().addItems(value.getObjects());
            setContactsValue(contact);
        }
    }

    /**
     * Выставляет значение контактов
     *
     * @param contact контактное лицо
     */
    private void setTmpContact(DtObject contact)
    {
        DtObject object = context.getObject();
        CommonUtils.assertObjectNotNull(object);
        // Stores the contact object itself, not a UUID, despite the key name. initValues reads it
        // back from here when the contacts reload.
        object.setProperty("tmpContactUuidProperty", contact);
    }

    /**
     * Обновление значения в контексте и отправка событий об изменении
     *
     * @param dto выбранное контактное лицо
     */
    private void updateValue(DtObject dto)
    {
        // The selected contact is saved first, so the ContactsChangedEvent fired at the end sees
        // it in the object.
        setTmpContact(dto);
        DtObject object = context.getObject();
        // For each entry mapping a form attribute code to a contact attribute code, the contact's
        // value is copied when the contact exists and read permission is exactly TRUE. Otherwise
        // the form property is removed. If an entry maps X to Y and permission on Y is null, X is
        // removed even though a contact is selected.
        for (Map.Entry<String, String> e : Constants.EMPL_CONTACT_ATTRS.entrySet())
        {
            if (dto != null && Boolean.TRUE.equals(dto.hasReadPermission(e.getValue())))
            {
                object.setProperty(e.getKey(), dto.getProperty(e.getValue()));
            }
            else
            {
                object.removeProperty(e.getKey());
            }
            // A FieldChangedEvent is fired for every mapped attribute, whether its property was
            // set or removed.
            Attribute attribute = context.getMetainfo().getAttribute(e.getKey());
            context.getEventBus().fireEvent(new FieldChangedEvent(attribute, context, content));
        }
        // событие, что выбрали контакт
        context.getEventBus().fireEvent(new ContactsChangedEvent("tmpContactUuidProperty", context,
                content));
    }
}
