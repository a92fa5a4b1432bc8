/*
 * Caches a single value of type T together with a use count. Each load call counts one use and
 * fetches through the subclass's load(AsyncCallback) only while nothing is cached. Each unload
 * drops one use and clears the cache when none remain. save forwards to onSave; on success it
 * replaces the cache and fires a DataUpdateEvent on the injected event bus, whose handlers are
 * attached through addHandler.
 */
package ru.weldalix.core.client.dao;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.dao.events.DataUpdateEvent;
import ru.weldalix.core.client.dao.registrations.DataRegistration;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.utils.SuccessReadyState;

abstract public class BasicAsyncDao<T> implements AsyncDao<T>
{
    /**
     * Registration returned by load; unloadData calls the outer unload, so it decrements the
     * shared use count.
     */
    private class UnloadDataRegistration implements DataRegistration
    {
        @Override
        public void unloadData()
        {
            unload();
        }
    }

    @Inject
    @Named("new")
    protected EventBus eventBus;

    @Override
    public <H extends EventHandler> HandlerRegistration addHandler(GwtEvent.Type<H> type, H handler)
    {
        return eventBus.addHandler(type, handler);
    }

    protected abstract void load(AsyncCallback<T> callback);

    protected abstract void onSave(T data, AsyncCallback<T> callback);
    /**
     * Number of load calls not yet matched by an unload; unload keeps it at zero or above.
     */
    protected int uses = 0;

    protected T data;

    public T get() {return data;}

    @Override
    public DataRegistration load(SuccessReadyState readyState)
    {
        uses++;
        // A fetch starts whenever nothing is cached, so two load calls made before the first reply
        // both fetch, while later calls only count a use.
        if (data == null)
        {
            load(new BasicCallback<T>(readyState)
            {
                @Override
                protected void handleSuccess(T value)
                {
                    // The fetched value becomes the cache only on success.
                    BasicAsyncDao.this.data = value;
                }
            });
        }
        // A separate registration for every caller, so each one unloaded releases its own use.
        return new UnloadDataRegistration();
    }

    @Override
    public void save(T data, AsyncCallback<T> callback)
    {
        onSave(data, new CallbackDecorator<T, T>(callback)
        {
            @Override
            public void onSuccess(T data)
            {
                // The caller's callback sees the result before the cache is replaced and the
                // update event fires.
                super.onSuccess(data);
                BasicAsyncDao.this.data = data;
                eventBus.fireEvent(new DataUpdateEvent(data));
            }
        });
    }

    @Override
    public void unload()
    {
        uses--;
        // Clamps the count, so an extra unload (0 becomes -1, then 0 again) cannot leave it
        // negative and still clears the cache.
        if (uses <= 0)
        {
            uses=0;
            data = null;
        }
    }
}
