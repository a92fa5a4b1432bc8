/*
 * Shows a client picker on the fast-create add form and, when the picked client changes, fills the
 * form's clientEmployee, clientTeam and clientOU attributes from it. onBind decides visibility
 * from licence checks and the current place. When the content is visible, onBind registers the
 * "client" attribute in the form context, builds its property asynchronously and listens for
 * changes of that field. onUnbind removes the registration again. A client change goes through
 * onClientChanged, which classifies the client and writes all three derived attributes via
 * updateClientAggregates. Validation events for the same context are cancelled when the validation
 * processor reports a failure.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;

import javax.inject.Inject;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.property.PropertyGridDisplay;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.activity.add.AddPlace;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.dynaform.client.events.ValidateEvent;
import ru.weldalix.dynaform.client.events.ValidateHandler;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.SelectClient;

/**
 * Реализация визуальной группы компонентов для выбора клиента
 * 
 */
public class SelectClientContentPresenter extends AbstractContentPresenter<PropertyGridDisplay, SelectClient, FormContext>
        implements ValidateHandler
{
    /**
     * Supplies the current user and the per-class licence check that onBind uses to decide whether
     * the content is shown at all.
     */
    @Inject
    private SecurityHelper securityHelper;
    /**
     * Builds the editable property for the client attribute; onBind initialises it with this
     * content, context and validation processor before asking it for the property.
     */
    @Inject
    private EditAttrPropertyCreator editAttrPropertyCreator;
    /**
     * Holds the validators of this content, including the one added to the client property;
     * onValidate asks it for the overall result.
     */
    @Inject
    private Processor validationProcessor;
    /**
     * Its current place tells onBind whether the form is an AddPlace in fast-create mode.
     */
    @Inject
    private PlaceController placeController;
    @Inject
    private MetainfoUtils metainfoUtils;
    /**
     * Registered on the client property as soon as the property is created.
     */
    @Inject
    private NotNullValidator<DtObject> notNullValidator;

    /**
     * Конструктор
     * 
     * @param display
     *            - представление для этого компонента
     * @param eventBus
     *            - шина событий
     */
    @Inject
    public SelectClientContentPresenter(PropertyGridDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "SelectClient");
    }

    @Override
    public void onValidate(ValidateEvent e)
    {
        // Only the form this presenter belongs to is validated; events carrying another context
        // are ignored, so another form is not blocked by this field.
        if (ObjectUtils.equals(context, e.getContext()))
        {
            if (!validationProcessor.validate())
            {
                e.cancel();
            }
        }
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // контент виден только лицензированному пользователю на форме быстрого добавления
        Place place = placeController.getWhere();
        // Any one of four conditions hides the content: an unlicensed current user, a place other
        // than AddPlace, an AddPlace that is not fast create, or no licence for the class of the
        // form's metainfo. Example: a licensed user on an AddPlace with isFastCreate false gets a
        // hidden content.
        if (!securityHelper.getCurrentUser().isLicensed() || !(place instanceof AddPlace) || !((AddPlace)place).isFastCreate()
                || !securityHelper.isCurrentUserLicensed(context.getMetainfo().getFqn()))
        {
            getDisplay().setVisible(false);
            // Returning here skips handler registration and property creation, so a hidden content
            // neither validates nor reacts to client changes.
            return;
        }
        // заголовок пишем, если нужно
        getDisplay().setCaptionVisible(getContent().isShowCaption());
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(getContent().getCaption()));

        editAttrPropertyCreator.init(getContent(), getContext(), validationProcessor);
        // The validation handler is added only for visible content, because of the early return
        // above.
        addHandler(ValidateEvent.getType(), this);
        // теперь создаем свойство
        final Attribute attribute = getContext().getMetainfo().getAttribute("client");

        // атрибут регистрируется в контексте до создания свойства
        getContext().registerAttribute(attribute);
        // Creation is asynchronous: the callback gets the property later, bound to the context's
        // ready state and this display, so the field-change handler below is added before the
        // widget exists.
        editAttrPropertyCreator.createProperty(attribute, getContext().getObject(), getContext(),
                new BasicCallback<HasProperties.Property<Object>>(getContext().getReadyState(), getDisplay())
                {
                    @Override
                    protected void handleSuccess(HasProperties.Property<Object> value)
                    {
                        // кастуем значение к нашему типу
                        HasProperties.Property<DtObject> client = (HasProperties.Property<DtObject>)(HasProperties.Property)value;
                        // The cast goes through the raw Property type because Property<Object>
                        // cannot be cast straight to Property<DtObject>.
                        client.setValidationMarker(true);
                        // The widget is added under the attribute's code, the same attribute
                        // looked up as "client" above.
                        getDisplay().add(client, attribute.getCode());
                        // проверяем на корректность значения
                        validationProcessor.validate(client, notNullValidator);
                        // обновляем порядок обхода полей
                        eventBus.fireEvent(new UpdateTabOrderEvent(true));
                    }
                });
        // The handler reacts only to changes of the client attribute in this context; other fields
        // of the form are ignored.
        addContextHandler(FieldChangedEvent.getType(), new FieldChangedHandler()
        {
            public void onFieldChanged(FieldChangedEvent e)
            {
                if (e.isApplicable(getContext(), null, null, attribute))
                {
                    onClientChanged();
                }
            }
        });
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // снимаем регистрацию атрибута клиента в контексте
        final Attribute attribute = getContext().getMetainfo().getAttribute("client");
        // Undoes the registration from onBind, looking the attribute up again by the same code.
        getContext().unregisterAttribute(attribute);
    }
    
    /**
     * Заполнение атрибутов сотрудника, команды и отдела клиента в зависимости от выбранного клиента
     */
    private void onClientChanged()
    {
        // просто получаем указанного клиента
        DtObject object = getContext().getObject();
        // Read from the form object after the change, so this is the newly chosen client or null.
        DtObject client = (DtObject)object.getProperty("client");
        
        // если клиент не установлен, то мы сбрасываемся
        if (null == client)
        {
            // Clearing the client clears all three derived attributes.
            updateClientAggregates(null, null, null);
            return;
        }
        
        // определяем класс клиента
        ClassFqn clientFqn = client.getMetaClass().fqnOfClass();
        // The client's class decides which attributes it fills, and the rest are set to null.
        // Example: a Team client gives clientEmployee null, clientTeam the client and clientOU
        // null.
        if (Constants.Team.FQN.equals(clientFqn))
        {
            // это команда
            updateClientAggregates(null, client, null);
        }
        else if (Constants.OU.FQN.equals(clientFqn))
        {
            // это ОУ
            updateClientAggregates(null, null, client);
        }
        else
        {
            // проверим, дерево ли это
            if (client instanceof TreeDtObject)
            {
                // A tree client is treated as an employee, and its parent becomes the team or the
                // OU.
                DtObject parent = ((TreeDtObject)client).getParent();
                ClassFqn parentFqn = parent.getMetaClass().fqnOfClass();
                // Any parent whose class is not Team is written as the OU.
                if (Constants.Team.FQN.equals(parentFqn))
                {
                    // у клиента команда
                    updateClientAggregates(client, parent, null);
                }
                else
                {
                    // у клиента ОУ
                    updateClientAggregates(client, null, parent);
                }
            }
            else
            {
                // не дерево, а значит только этот клиент
                updateClientAggregates(client, null, null);
            }
        }
    }
    
    /**
     * Обновить атрибуты сотрудника, команды и отдела клиента
     */
    private void updateClientAggregates(IUUIDIdentifiable employee, IUUIDIdentifiable team, IUUIDIdentifiable ou)
    {
        // All three attributes are written on every call, so values left from an earlier client
        // are replaced, null included.
        updateProperty("clientEmployee", employee);
        updateProperty("clientTeam", team);
        updateProperty("clientOU", ou);
    }
    
    /**
     * Обновление нужного аттрибута ссылкой на объект
     * 
     * @param attributeCode
     *            - код аттрибута
     * @param value
     *            - новое значение
     */
    private void updateProperty(String attributeCode, Object value)
    {
        getContext().setAttributeAndNotify(attributeCode, value);
    }
}
