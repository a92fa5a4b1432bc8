/*
 * Contract for a client-side holder of one value of type T. The value is loaded asynchronously,
 * read back with get, saved through a callback, and released with unload.
 */
package ru.weldalix.core.client.dao;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.dao.registrations.DataRegistration;
import ru.weldalix.core.shared.utils.SuccessReadyState;

public interface AsyncDao<T>
{
    <H extends EventHandler> HandlerRegistration addHandler(GwtEvent.Type<H> type, H handler);

    T get();

    DataRegistration load(SuccessReadyState readyState);

    void save(T data, AsyncCallback<T> callback);

    void unload();
}
