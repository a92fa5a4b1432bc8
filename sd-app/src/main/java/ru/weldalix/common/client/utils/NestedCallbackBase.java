/*
 * Holds the outcome of one nested async call. Subclasses set the package-private fields when the
 * call completes, and the getters expose those fields.
 */
package ru.weldalix.common.client.utils;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public abstract class NestedCallbackBase<T> implements INestedCallback<T>
{
    boolean success = false;
    T result = null;
    Throwable caught = null;
    @CheckForNull
    AsyncCallback<T> wrapped;

    public NestedCallbackBase(@Nullable AsyncCallback<T> wrapped)
    {
        this.wrapped = wrapped;
    }

    @Override
    public T getResult()
    {
        return result;
    }

    @Override
    public Throwable getTrowable()
    {
        return caught;
    }

    @Override
    public boolean isReady()
    {
        // Ready after a success or a non-null throwable; a failure reported with a null throwable
        // leaves it not ready.
        return success || caught != null;
    }

    @Override
    public boolean isSuccess()
    {
        return success;
    }

}
