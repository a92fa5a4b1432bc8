package ru.weldalix.core.client.common;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Асинхронный прокси для получения значения
 *
 * @param <T> - тип значения
 */
public interface IAsyncValueProxy<T>
{
    /**
     * Возвращает значение
     *
     * @param callback - коллбэк со значением
     */
    void get(AsyncCallback<T> callback);

    /**
     * Возвращает значение
     *
     * @return - значение
     *
     * @throws IllegalStateException - если значение еще не инициализировано
     */
    T getValue() throws IllegalStateException;

}
