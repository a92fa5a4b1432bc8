package ru.weldalix.core.client.common;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Базовая реализация объекта загружаемого асинхронно и поддерживающего кэширование.
 *
 * @param <T>
 *            - тип загружаемого объекта
 */
public abstract class AsyncValueProxy<T> implements IAsyncValueProxy<T>
{
    /**
     * The logger is static and created by the first instance.
     */
    private static Logger LOG;

    private boolean initialized;
    private List<AsyncCallback<T>> queue;
    private T value;

    public AsyncValueProxy()
    {
        if (null == LOG)
            LOG = Logger.getLogger(AsyncValueProxy.class.getName());
        initialized = false;
    }

    /**
     * Если объект ещё не был проинициализирован, то ставит callback на внутреннюю очередь и запускает инициализацию
     *
     * @see ru.weldalix.core.client.common.IAsyncValueProxy#get(com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void get(AsyncCallback<T> callback)
    {
        if (initialized)
        {
            LOG.finest(toString() + " already initialized");
            callback.onSuccess(value);
            return;
        }
        // A non-null queue means loading is already under way; later callers just wait in it.
        boolean initialing = null != queue;
        if (!initialing)
        {
            LOG.finest(toString() + " begin initializing");
            queue = new ArrayList<AsyncCallback<T>>();
        }
        // The first caller is queued before loading starts, so a synchronous setValue still
        // reaches it.
        queue.add(callback);
        if (!initialing)
            initilize();
    }

    /**
     * @see ru.weldalix.core.client.common.IAsyncValueProxy#getValue()
     */
    @Override
    public T getValue() throws IllegalStateException
    {
        if (!initialized)
            throw new IllegalStateException("not initialized");
        return value;
    }

    /**
     * Метод производящий инициализацию значения и обрушающий очередь по завершении
     * 
     * @see #setValue(Object)
     * @see #setFailure(Throwable)
     */
    protected abstract void initilize();

    /**
     * Была ошибка при получении значения. Завершается инициализация с ошибкой!
     * 
     * @param caught
     *            - описание ошибки
     */
    protected void setFailure(Throwable caught)
    {
        // The value stays uninitialized after failure and the queue is dropped, so the next get
        // starts a new load.
        LOG.finest(toString() + " failure");
        if (null != queue)
        {
            List<AsyncCallback<T>> pending = queue;
            queue = null;
            for (AsyncCallback<T> clb : pending)
                clb.onFailure(caught);
            pending.clear();
        }
    }

    /**
     * Установка значения! После этого даже если были ошибки, то всё равно считаем что проинициализировано
     * 
     * @param value
     *            - проинициализированное значение
     */
    protected void setValue(T value)
    {
        LOG.finest(toString() + " set value " + value);
        // Once set, later get calls answer at once and ignore any further loading.
        this.value = value;
        initialized = true;
        if (null != queue)
        {
            // Callbacks run in the order their get calls arrived.
            for (AsyncCallback<T> clb : queue)
                clb.onSuccess(value);
            queue.clear();
            queue = null;
        }
    }
}
