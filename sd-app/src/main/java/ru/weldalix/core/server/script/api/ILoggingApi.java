package ru.weldalix.core.server.script.api;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для настройки логирования
 */
public interface ILoggingApi extends ScriptApi
{
    /**
     * Устанавливает глубину логирования GWT
     */
    void setGwtLogDepth(int depth);

    /**
     * Включает или выключает логирование
     */
    void setLoggingEnable(boolean loggingEnable);
}
