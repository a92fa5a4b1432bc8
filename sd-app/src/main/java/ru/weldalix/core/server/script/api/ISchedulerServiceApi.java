package ru.weldalix.core.server.script.api;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для восстановления планировщика работ
 */
public interface ISchedulerServiceApi extends ScriptApi
{
    /**
     * Восстанавливает планировщик работ
     */
    void recover();
}
