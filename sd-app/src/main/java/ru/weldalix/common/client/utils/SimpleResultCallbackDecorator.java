/*
 * Unwraps a dispatch SimpleResult and passes only its value to the wrapped callback.
 */
package ru.weldalix.common.client.utils;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Вытаскивает из результата выполнения команды value
 */
public class SimpleResultCallbackDecorator<T> extends CallbackDecorator<SimpleResult<T>, T>
{
    public SimpleResultCallbackDecorator(AsyncCallback<T> decorated)
    {
        super(decorated);
    }

    @Override
    protected T apply(SimpleResult<T> from)
    {
        // Failures pass through unchanged through the base class.
        return from.get();
    }
}
