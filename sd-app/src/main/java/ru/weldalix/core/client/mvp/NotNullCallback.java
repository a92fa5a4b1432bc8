/*
 * Wraps an optional OnStartCallback and forwards start, success and failure to it when it is
 * non-null, while the base callback keeps the lifecycle tied to the presenter's display.
 */
package ru.weldalix.core.client.mvp;

import ru.weldalix.common.client.utils.OnStartCallback;

/**
 * Передаёт вызовы переданному Callback, если он задан.
 */
public class NotNullCallback<T> extends OnStartBasicCallback<T>
{
    private final OnStartCallback<T> incomeCallback;

    public NotNullCallback(Presenter presenter, OnStartCallback<T> incomeCallback)
    {
        // The presenter's display is passed to the base callback.
        super(presenter.getDisplay());
        this.incomeCallback = incomeCallback;
    }
    
    @Override
    public void onStart()
    {
        if(incomeCallback != null)
        {
            incomeCallback.onStart();
        }
        
        // The base onStart runs after the wrapped one and marks this callback as started.
        super.onStart();
    }
    
    @Override
    protected void handleFailure(Throwable caught)
    {
        if(incomeCallback != null)
        {
            incomeCallback.onFailure(caught);
        }
    }
    
    @Override
    protected void handleSuccess(T result)
    {
        if(incomeCallback != null)
        {
            incomeCallback.onSuccess(result);
        }
    }
}
