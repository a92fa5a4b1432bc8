/*
 * Creates the widget synchronously from an injected provider and passes it straight to the
 * callback's onSuccess, ignoring the context, so the caller's callback runs before createWidget
 * returns.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Дефолтная имплементация для создание виджета.
 * 	В результате просто сразу возвращается новый виджет
 */
public class DefaultDelegateCreateImpl<T, V extends HasValueOrThrow<T>> implements PropertyDelegateCreate<T, V>
{
    @Inject
    private Provider<V> widgetProvider;

    @Override
    public void createWidget(PropertyContainerContext context, AsyncCallback<V> callback)
    {
        callback.onSuccess(getWidget());
    }

    /**
     * A protected hook, so subclasses can supply the widget some other way while createWidget
     * still reports success at once.
     */
    protected V getWidget()
    {
        return widgetProvider.get();
    }
}
