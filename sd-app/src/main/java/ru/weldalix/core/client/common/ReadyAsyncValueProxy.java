/*
 * Wraps a value that is already known, so the asynchronous and synchronous accessors both return
 * it at once.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Прокси для создания уже готового значения
 */
public class ReadyAsyncValueProxy<T> implements IAsyncValueProxy<T>
{
    private final T value;

    public ReadyAsyncValueProxy(T value)
    {
        this.value = value;
    }

    @Override
    public void get(AsyncCallback<T> callback)
    {
        // The callback runs synchronously, inside get and before get returns; onFailure is never
        // called.
        callback.onSuccess(value);
    }

    @Override
    public T getValue() throws IllegalStateException
    {
        return value;
    }

}
