/*
 * Extends CallbackDecorator to callbacks that also need onStart, and forwards that notice
 * unchanged to the wrapped callback.
 */
package ru.weldalix.common.client.utils;

import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Декоратор для {@link OnStartCallback}
 */
public class OnStartCallbackDecorator<F, T> extends CallbackDecorator<F, T> implements OnStartCallback<F>
{
    public OnStartCallbackDecorator(OnStartCallback<T> decorated)
    {
        super(decorated);
    }

    public OnStartCallbackDecorator(ReadyState readyState, OnStartCallback<T> decorated)
    {
        super(readyState, decorated);
    }

    @Override
    public void onStart()
    {
        getDecorated().onStart();        
    }
    
    @Override
    protected OnStartCallback<T> getDecorated()
    {
        // The cast holds because both constructors accept only an OnStartCallback.
        return (OnStartCallback<T>)super.getDecorated();
    }

}
