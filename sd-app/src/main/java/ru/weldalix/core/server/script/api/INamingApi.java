package ru.weldalix.core.server.script.api;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для наименования
 */
public interface INamingApi extends ScriptApi
{
    /**
     * Устанавливает значение счетчика правила именования
     */
    void set(String metaClass, String ruleCode, int value);
}
