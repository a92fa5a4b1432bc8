package ru.weldalix.core.client.attr.presentation.factories;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;

/**
 * Реализация фабрики виджета, связанного с представлением заданного атрибута
 *
 * @param <T> тип значения атрибута
 * @param <W> тип создаваемого виджета
 * @param <P> перечисление представлений
 */
public abstract class AttributeWidgetFactoryImpl<T, W extends IsWidget, P extends AttributePrsGinModule.Prs>
        implements AttributeWidgetFactory<T, W, P>
{
    /**
     * This is the default asynchronous variant. It completes at once with the synchronous result.
     * Subclasses that need to load data first override it.
     */
    @Override
    public void create(PresentationContext context, AsyncCallback<W> callback)
    {
        callback.onSuccess(create(context));
    }
}
