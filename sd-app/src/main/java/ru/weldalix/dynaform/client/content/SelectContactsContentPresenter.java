/*
 * Shows the contact selection for the client chosen on the form and rebuilds it each time the
 * client changes. onBind creates the child presenter from the factory and places its display
 * inside this one. It then subscribes to contact changes, validation and client-field changes, and
 * runs initContent once. initContent first clears the employee contact attributes and properties
 * left by the previous run. It builds the select when the client is an OU or team, or is a service
 * call whose parent-context client is one; otherwise it hides the content. A chosen contact is
 * read back from TMP_CONTACT_PROPERTY by refreshDisplay.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.shared.EventBus;

import javax.annotation.CheckForNull;
import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.DynaformGinjector;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.dynaform.client.events.ValidateEvent;
import ru.weldalix.dynaform.client.events.ValidateHandler;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.SelectContacts;

/**
 * Реализация визуальной группы компонентов для выбора контактов клиента
 * 
 */
public class SelectContactsContentPresenter extends AbstractContentPresenter<DisplayHolder, SelectContacts, FormContext>
        implements ContactsChangedHandler,ValidateHandler
{
    /** Атрибут, хранящий значение контакта из списка */
    public static final String TMP_CONTACT_PROPERTY = "tmpContactUuidProperty";

    /**
     * представление подгруппы выбора контактов
     */
    private ISelectContactsPartPresenter<ISelectContactsSimple> selectContactsPartPresenter;
    
    /**
     * фабрика для выбора контактов
     */
    @Inject
    private DynaformGinjector.SelectContactsFormPartSimpleFactory selectContactsFactory;
    
    /** процессор валидации */
    @Inject
    private Processor validation;

    /**
     * Конструктор
     * 
     * @param display
     *            - представление для этого компонента
     * @param eventBus
     *            - шина событий
     */
    @Inject
    public SelectContactsContentPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus, "SelectContacts");
    }

    public void onContactsChanged(ContactsChangedEvent e)
    {
        // Only contact changes for this context, this content and the TMP_CONTACT_PROPERTY value
        // refresh the display.
        if (e.isApplicable(getContext(), getContent(), TMP_CONTACT_PROPERTY))
        {
            refreshDisplay();
        }
    }

    public void onValidate(ValidateEvent e)
    {
        // The handler sits on the shared event bus, so validation events of every form reach it;
        // this check limits it to its own context.
        if (ObjectUtils.equals(context, e.getContext()))
        {
            if (!validation.validate())
            {
                e.cancel();
            }
        }
    }

    /**
     * Обновление информации в ui из значения свойства tmpContactUuidProperty
     */
    public void refreshDisplay()
    {
        DtObject object = getContext().getObject();
        // refreshDisplay needs a form object; without one the assertion fails here.
        CommonUtils.assertObjectNotNull(object);
        // The stored value is passed to the child as is, null included.
        DtObject value = (DtObject)object.getProperty(TMP_CONTACT_PROPERTY);

        selectContactsPartPresenter.setContactsValue(value);
    }

    @SuppressWarnings("unchecked")
    protected void initContent()
    {
        MetaClass metaClass = getContext().getMetainfo();
        // удаляем аттрибуты и свойства из тех, которые создали в прошлый раз, если есть
        for (String attrCode : Constants.EMPL_CONTACT_ATTRS.keySet())
        {
            // initContent runs again on every client change, so contact attributes registered for
            // the previous client are unregistered first.
            getContext().unregisterAttribute(metaClass.getAttribute(attrCode));
        }
        // Properties built for the previous client are unbound before any new ones are created.
        selectContactsPartPresenter.unbindProperties();
        
        if (isPossibleHostObject())
        {
            // Формируем аттрибуты и свойства, если можем
            DtObject client = getClient();
            // The child is initialised with the current context and client before the attributes
            // are registered and the select is built.
            selectContactsPartPresenter.init(getContext(), client);
            registerContactAttrs();
            selectContactsPartPresenter.createContactsSelect();
            showContent(true);
        }
        else
        {
            // Hidden through the display style rather than removed, so the child display stays in
            // place for the next client change.
            showContent(false);
        }
    }
    
    /**
     * Является ли клиент подходящим объектом для выбора контактов
     */
    protected boolean isPossibleHostObject()
    {
        DtObject client = getClient();
        // No form object or no client leaves nothing to pick contacts for; getClient covers both
        // cases with null.
        if(null == client)
        {
            return false;
        }
        ClassFqn hostFqn = client.getMetaClass();
        
        // если клиент - запрос, то берем клиента из запроса родительского контекста
        if(Constants.ServiceCall.FQN.isSomeClass(hostFqn))
        {
            // For a service-call client the decision uses the client of the parent context's
            // object. Example: a service call whose parent object has a Team client qualifies, and
            // one with no client there does not.
            DtObject serviceCall = getContext().getParentContext().getObject();
            // The parent context must hold an object here; the assertion fails otherwise.
            CommonUtils.assertObjectNotNull(serviceCall);
            client = (DtObject)serviceCall.getProperty("client");
            if(null == client)
            {
                return false;
            }
            hostFqn = client.getMetainfo();
        }
        // контакты выбираются только для отдела или команды
        return Constants.OU.FQN.isSomeClass(hostFqn) || Constants.Team.FQN.isSomeClass(hostFqn);
    }

    @SuppressWarnings({"rawtypes", "unchecked", "synthetic-access"})
    protected void onBind()
    {
        // подготавливаем подкомпонент для выбора контактов
        selectContactsPartPresenter = selectContactsFactory.create(getContent());
        registerChildPresenter(selectContactsPartPresenter);
        // слушаем событие изменения контактов
        addContextHandler(ContactsChangedEvent.getType(), this);
        // слушаем валидацию
        registerHandler(eventBus.addHandler(ValidateEvent.getType(), this));
        
        // The child's display is added once per bind, before initContent, which may hide this
        // content but never removes the child.
        getDisplay().add(selectContactsPartPresenter.getDisplay());
        
        // обновляемся при обновлении клиента
        final Attribute clientAttribute = getContext().getMetainfo().getAttribute("client");
        
        // при смене клиента заново формируем выбор контактов
        addContextHandler(FieldChangedEvent.getType(), new FieldChangedHandler()
        {
            public void onFieldChanged(FieldChangedEvent e)
            {
                // Any change of the client attribute rebuilds the contact selection from scratch.
                if (e.isApplicable(getContext(), null, null, clientAttribute))
                {
                    initContent();
                }
            }
        });
        
        // теперь заполняем значения контактов
        initContent();
    }

    /**
     * Регистрация в контексте аттрибутов контактной информации сотрудников
     */
    protected void registerContactAttrs()
    {
        MetaClass metaClass = getContext().getMetainfo();
        // достаем нужные атрибуты
        for (String attrCode : Constants.EMPL_CONTACT_ATTRS.keySet())
        {
            getContext().registerAttribute(metaClass.getAttribute(attrCode));
        }
    }
    
    @CheckForNull
    private DtObject getClient()
    {
        DtObject object = getContext().getObject();
        // Returns null when the form has no object or the object has no client.
        return null == object ? null : (DtObject)object.getProperty("client");
    }
    
    private void showContent(boolean show)
    {
        // The style belongs to this display's root element, so hiding it hides the child display
        // as well.
        Style style = getDisplay().asWidget().getElement().getStyle();
        if(show)
        {
            // clearDisplay removes the inline value, so the stylesheet's display setting applies
            // again.
            style.clearDisplay();
        }
        else
        {
            style.setDisplay(Style.Display.NONE);
        }
    }
}
