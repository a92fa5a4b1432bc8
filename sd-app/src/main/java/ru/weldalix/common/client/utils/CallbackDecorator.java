/*
 * Wraps a GWT AsyncCallback so that a server result of type F reaches the wrapped callback as type
 * T after apply converts it. apply may throw InterruptException to turn a success into a failure
 * of the wrapped callback. When built with a ReadyState, the decorator marks that state not ready
 * at construction and ready after either outcome.
 */
package ru.weldalix.common.client.utils;

import com.google.common.base.Preconditions;
import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Декоратор для AsyncCallback, позволяющий, во 1-х, преобразовать полученный результат в требуемый, во 2-х, обработать
 * ошибку выбрасывая исключение InterruptException
 */
public abstract class CallbackDecorator<F, T> implements AsyncCallback<F>
{
    public static final class InterruptException extends FxException
    {
        private static final long serialVersionUID = 4456684263317369932L;

        public InterruptException(String msg)
        {
            super(msg);
        }
    }

    public static <F, T> CallbackDecorator<F, T> nullReturn(AsyncCallback<T> decorated)
    {
        return new CallbackDecorator<F, T>(decorated)
        {
            @Override
            protected T apply(F from)
            {
                // Discards the result, so the wrapped callback always receives null on success.
                return null;
            }
        };
    }

    private AsyncCallback<T> decorated;
    private ReadyState readyState;

    public CallbackDecorator(AsyncCallback<T> decorated)
    {
        setDecorated(decorated);
    }

    /**
     * Конструтор позволяющий указать переменные состояния, которая измениться в готовность
     */
    public CallbackDecorator(ReadyState readyState, AsyncCallback<T> decorated)
    {
        this(decorated);
        this.readyState = readyState;
        // Marked not ready at once, so the state covers the whole request from creation until the
        // response.
        readyState.notReady();
    }

    @Override
    public void onFailure(Throwable caught)
    {
        try
        {
            getDecorated().onFailure(caught);
        }
        finally
        {
            // Runs in finally, so the state becomes ready even when the wrapped callback throws.
            setReady();
        }
    }

    @Override
    public void onSuccess(F result)
    {
        try
        {
            getDecorated().onSuccess(apply(result));
        }
        catch (InterruptException e)
        {
            // An InterruptException thrown by apply or by the wrapped onSuccess is delivered as a
            // failure to the wrapped callback.
            onFailure(e);
        }
        finally
        {
            setReady();
        }
    }

    /**
     * Преобразователь результатов
     */
    protected T apply(F from)
    {
        // Unchecked cast: the default conversion assumes F and T are the same type.
        return (T)from;
    }

    protected AsyncCallback<T> getDecorated()
    {
        return decorated;
    }

    protected void setDecorated(AsyncCallback<T> decorated)
    {
        // A null callback is rejected with a NullPointerException during construction.
        Preconditions.checkNotNull(decorated, "To developer: decorated callback must be not null!");
        this.decorated = decorated;
    }

    private void setReady()
    {
        if (null != readyState)
        {
            readyState.ready();
        }
    }
}
