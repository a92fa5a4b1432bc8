package ru.weldalix.core.client.mvp;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Интерфейс объекта, который можно отсоединить на сервере
 */
public interface HasUnbind
{
    /**
     * отсоединяет объект на сервере
     */
    void unbind(AsyncCallback<Void> callback);
}
