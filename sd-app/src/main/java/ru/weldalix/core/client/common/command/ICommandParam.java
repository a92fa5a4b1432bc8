package ru.weldalix.core.client.common.command;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Интерфейс описывающий параметры команды
 *
 * @param <T>
 *            тип объекта
 */
public interface ICommandParam<T, C>
{
    /**
     * May be null; BaseCommandImpl.prepareParam treats null as "not set".
     */
    AsyncCallback<C> getCallback();

    T getValue();

    void setCallback(AsyncCallback<C> callback);

    void setValue(T value);
}
