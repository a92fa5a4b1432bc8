package ru.weldalix.core.client.common.command;

import ru.weldalix.common.client.utils.CallbackDecorator;

/**
 * Интерфейс, который выполняется при нажатии кнопки
 * 
 *
 */
public interface IOnExecute<T, IncomeCallbackType, PresenterCallbackType>
{
    /**
     * Выполняется при вызове нажатия на кнопку
     * 
     * @param result
     *            - результат, пришедший при подтверждении от пользователя
     * 
     * @param callback
     *            - колбек {@link CommandCallback}
     */
    void onExecute(PresenterCallbackType result, CallbackDecorator<T, IncomeCallbackType> callback);
}
