package ru.weldalix.core.server.script.api.metainfo;

/**
 * Настройки пользователя, доступные в скриптах
 */
public interface IPersonalSettingsWrapper
{
    /**
     * Возвращает таймзону пользователя
     */
    String getTimeZone();
}
