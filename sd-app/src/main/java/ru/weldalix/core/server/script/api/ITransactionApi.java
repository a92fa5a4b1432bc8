package ru.weldalix.core.server.script.api;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для работы с транзакциями
 */
public interface ITransactionApi extends ScriptApi
{
    /**
     * Выполняет замыкание в новой транзакции
     */
    Object call(Object closure);
}
