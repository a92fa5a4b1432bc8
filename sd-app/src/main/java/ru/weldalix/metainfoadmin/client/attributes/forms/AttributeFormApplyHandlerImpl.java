/*
 * Base for the OK handler of the attribute form. modifyAttribute validates the property container,
 * builds an AttributeType and a modification action from the context properties and property
 * values, and sends the action to the modification service. The nested Callback then fires
 * MetainfoUpdatedEvent, unbinds the form and passes the MetaClass to the caller's callback. The
 * constructor arguments match AttributeFormApplyHandlerFactory.create, while the service and the
 * factories are field-injected.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.SafeContextualCallback;
import ru.weldalix.core.client.events.ApplyFormEvent;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.events.MetainfoUpdatedEvent;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul.AttributeTypeFactory;

/**
 * Обработчик нажатия на OK в диалоге типов атрибутов
 */
public abstract class AttributeFormApplyHandlerImpl<F extends ObjectForm> implements AttributeFormApplyHandler<F>
{
    /**
     * Success handler for the modify call. The event is fired before the form presenter is
     * unbound, and both happen before the outer callback gets the value.
     */
    public static class Callback extends SafeContextualCallback<MetaClass>
    {
        private final Presenter formPresenter;
        private final AsyncCallback<MetaClass> callback;
        /**
         * When false, no MetainfoUpdatedEvent is fired; modifyAttribute always passes true.
         */
        private final boolean fireEvent;

        /**
         * Конструктор.
         *
         * @param context - контекст
         * @param formPresenter - презенер формы
         * @param fireEvent - генерировать ли эвент
         * @param callback - коллбэк
         */
        public Callback(Context context, Presenter formPresenter, boolean fireEvent,
                AsyncCallback<MetaClass> callback)
        {
            super(context);
            this.formPresenter = formPresenter;
            this.callback = callback;
            this.fireEvent = fireEvent;
        }

        @Override
        protected void handleSuccess(MetaClass value)
        {
            if(fireEvent)
            {
                getContext().getEventBus().fireEvent(new MetainfoUpdatedEvent(value));
            }
            formPresenter.unbind();

            callback.onSuccess(value);
        }
    }

    /**
     * These three fields are injected after construction, so they are null inside the constructor
     * and usable only in later calls such as modifyAttribute.
     */
    @Inject
    protected MetainfoModificationServiceAsync metainfoModificationService;
    @Inject
    AttributeActionFactory<F> actionFactory;
    @Inject
    AttributeTypeFactory attrTypeFactory;
    protected final IProperties contextProps;
    protected final IProperties propertyValues;
    protected final PropertyContainerPresenter propertyContainer;
    protected final Context context;
    protected final Presenter formPresenter;
    protected final AsyncCallback<MetaClass> callback;

    /**
     * Конструктор.
     *
     * @param contextProps - контекстные атрибуты
     * @param propertyValues - значения свойств
     * @param propertyContainer - контейнер свойств
     * @param context - контекст
     * @param formPresenter - презентер формы
     * @param callback - коллбек
     */
    protected AttributeFormApplyHandlerImpl(IProperties contextProps,
            IProperties propertyValues, PropertyContainerPresenter propertyContainer,
            Context context, Presenter formPresenter, AsyncCallback<MetaClass> callback)
    {
        this.contextProps = contextProps;
        this.propertyValues = propertyValues;
        this.propertyContainer = propertyContainer;
        this.context = context;
        this.formPresenter = formPresenter;
        this.callback = callback;
    }

    @Override
    public void onApplyForm(ApplyFormEvent event)
    {
        // An apply event carries the presenter that raised it; an event from any presenter other
        // than formPresenter ends here.
        if(!event.getPresenter().equals(formPresenter))
        {
            return;
        }
    }

    /**
     * Выполнить модификацию атрибута
     */
    protected void modifyAttribute()
    {
        // Валидируем
        if(!propertyContainer.validate())
        {
            // Invalid input stops here without contacting the service, and nothing is reported
            // through the callback.
            return;
        }
        // The type is built from the same two property sets as the action, and the action factory
        // receives it along with them.
        AttributeType attrType = attrTypeFactory.create(contextProps, propertyValues);
        metainfoModificationService.modifyAttribute(actionFactory.createAction(contextProps, propertyValues, attrType),
                new Callback(context, formPresenter, true, callback));
    }
}
