/*
 * Gathers several asynchronous calls into one outcome. For each call the caller takes a nested
 * callback from next() and hands it to that call, then calls commit(); calling next() after commit
 * throws IllegalStateException. Each nested callback records its own outcome. Readiness is checked
 * on commit and on every nested completion, so whichever of these happens last makes onReady
 * report either all results or only the failures.
 */
package ru.weldalix.common.client.utils;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Объединяет несколько асинхронных вызовов в один запрос.<br>
 * После {@link #commit()} и завершения всех вложенных callback-ов вызывает {@link #onSuccess(Object[])} или
 * {@link #onFailure(Throwable[])}.<br>
 * Необходимо быть готовым к тому что запрос уже будет в готовом состоянии в момент commit!
 */
public abstract class ConcurrentCallbacks
{
    /** Вложенный callback. */
    class NestedCallback<T> extends NestedCallbackBase<T>
    {
        public NestedCallback(@Nullable AsyncCallback<T> wrapped)
        {
            super(wrapped);
        }

        @Override
        public void onFailure(Throwable caught)
        {
            // The failure is stored before isReady runs, so this callback counts as done. The
            // group report runs before the wrapped callback hears of the failure.
            this.caught = caught;
            if (ConcurrentCallbacks.this.isReady())
            {
                ConcurrentCallbacks.this.onReady();
            }
            if (wrapped != null)
            {
                wrapped.onFailure(caught);
            }
        }

        @Override
        public void onSuccess(T result)
        {
            success = true;
            this.result = result;
            if (ConcurrentCallbacks.this.isReady())
            {
                ConcurrentCallbacks.this.onReady();
            }
            if (wrapped != null)
            {
                wrapped.onSuccess(result);
            }
        }
    }

    /** Вложенные callback-и. */
    List<INestedCallback<?>> callbacks = new ArrayList<INestedCallback<?>>();
    /** Признак того что сформирована последовательность. */
    boolean committed = false;

    /**
     * Закомитить запросы. Таким образом будет сформирован вид запроса.
     */
    public void commit()
    {
        committed = true;
        // Handles calls that all finished before commit; with no nested callbacks at all,
        // onSuccess fires here with an empty array.
        if (isReady())
        {
            onReady();
        }
    }

    /**
     * Признак того что запрос полностью выполнен.
     */
    public boolean isReady()
    {
        // An uncommitted group is never ready, so early completions cannot report while more calls
        // may still be added.
        if (!committed)
            return false;
        for (INestedCallback<?> nested : callbacks)
        {
            if (!nested.isReady())
                return false;
        }
        return true;
    }

    /**
     * Признак того что запрос полностью выполнен успешно.
     */
    public boolean isSuccess()
    {
        if (!committed)
            return false;
        for (INestedCallback<?> nested : callbacks)
        {
            if (!nested.isSuccess())
                return false;
        }
        return true;
    }

    public <R> INestedCallback<R> next()
    {
        if (committed)
            throw new IllegalStateException();
        // With no wrapped callback, the nested one only records the outcome for the group.
        INestedCallback<R> res = new NestedCallback<R>(null);
        callbacks.add(res);
        return res;
    }

    public <R> INestedCallback<R> next(AsyncCallback<R> nested)
    {
        if (committed)
            throw new IllegalStateException();
        INestedCallback<R> res = new NestedCallback<R>(nested);
        callbacks.add(res);
        return res;
    }

    public abstract void onFailure(Throwable[] caught);

    public abstract void onSuccess(Object[] results);

    /**
     * Анализирует запросы, вызывает обратные вызовы
     */
    protected void onReady()
    {
        List<Object> res = new ArrayList<Object>();

        boolean success = true;
        // Results are collected in registration order until the first failure; then the list is
        // cleared and only throwables are kept. Example: success r1, failure e2, success r3,
        // failure e4 gives onFailure([e2, e4]).
        for (INestedCallback<?> nested : callbacks)
        {
            if (nested.isSuccess())
            {
                if (success)
                {
                    res.add(nested.getResult());
                }
            }
            else
            {
                if (success)
                {
                    success = false;
                    res.clear();
                }
                res.add(nested.getTrowable());
            }
        }
        if (success)
        {
            // When all succeeded, the array holds one result per nested callback, in the order
            // next() was called.
            onSuccess(res.toArray());
        }
        else
        {
            onFailure(res.toArray(new Throwable[res.size()]));
        }
    }
}
