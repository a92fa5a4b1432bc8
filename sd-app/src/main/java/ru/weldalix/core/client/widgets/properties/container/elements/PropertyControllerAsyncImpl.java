/*
 * Binds a property whose widget is delivered through a callback. doBind asks the create delegate
 * for the widget, and BindingCallback wraps it in a PropertyBase with the caption and templates
 * and applies the form customization. It then adds the property if the parameters ask for that,
 * binds it, and finishes through the optional bind delegate or completes directly.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Контроллер свойства, виджет которого создается асинхронно.
 */
public class PropertyControllerAsyncImpl<T, V extends IsWidget & HasValueOrThrow<T>>
    extends
        PropertyControllerImpl<T, PropertyBase<T, V>>
{
    /**
     * Field-injected; handed to every PropertyBase this controller builds.
     */
    @Inject
    CommonHtmlTemplates templates;

    /** Делегат создания виджета */
    private final PropertyDelegateCreate<T, V> createDelegate;

    /**
     * Carries the caller's callback across the asynchronous widget creation so it completes only
     * after the property is built and bound.
     */
    private final class BindingCallback extends BasicCallback<V>
    {
        private final AsyncCallback<Void> callback;

        public BindingCallback(AsyncCallback<Void> callback)
        {
            this.callback = callback;
        }

        @Override
        protected void handleSuccess(V widget)
        {
            // Each successful creation replaces the inherited property with a new one wrapping the
            // delivered widget.
            property = new PropertyBase<T, V>(propertyParams.getCaption(), widget);
            property.setTemplates(templates);

            FormUtils.customizeProperty(property);

            // The widget is put on the display during binding only when the parameters ask for it.
            if (propertyParams.isDisplayedOnBind())
                addProperty();
            bindProperty();

            PropertyDelegateBind<T, PropertyBase<T, V>> bindDelegate = propertyDelegates.getBindDelegate();

            // When present, the bind delegate is responsible for completing the callback;
            // otherwise it succeeds at once.
            if (bindDelegate != null)
                bindDelegate.bindProperty(context, property, callback);
            else
                callback.onSuccess(null);
        }
    }

    /**
     * Конструктор.
     * @param code - код поля настройки.
     * @param context - контекст.
     * @param createDelegate - логика создания виджета
     * @param propertyParams - параметры поведения
     * @param propertyDelegates - дополнительный делегат для обработки событий
     */
    @Inject
    public PropertyControllerAsyncImpl(@Assisted String code, @Assisted PropertyContainerContext context,
        @Assisted PropertyDelegateCreate<T, V> createDelegate,
        @Assisted PropertyParametersDescriptor propertyParams,
        @Assisted PropertyDelegateDescriptor<T, PropertyBase<T, V>> propertyDelegates)
    {
        super(code, context, propertyParams, propertyDelegates);
        this.createDelegate = createDelegate;
    }

    @Override
    protected void doBind(AsyncCallback<Void> callback)
    {
        // The delegate may answer at once, as DefaultDelegateCreateImpl does, or later, so no work
        // may follow this call that assumes the widget exists.
        AsyncCallback<V> bindCallback = new BindingCallback(callback);
        createDelegate.createWidget(context, bindCallback);
    }
}
