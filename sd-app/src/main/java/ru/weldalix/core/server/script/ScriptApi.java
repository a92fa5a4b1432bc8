package ru.weldalix.core.server.script;

/**
 * API, доступное в скриптах через биндинг api по своему коду
 */
public interface ScriptApi
{
    /**
     * Код, под которым API доступно в скриптах
     */
    String code();
}
