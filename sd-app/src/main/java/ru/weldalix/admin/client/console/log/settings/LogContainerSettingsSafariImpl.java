package ru.weldalix.admin.client.console.log.settings;

import javax.inject.Singleton;

/**
 * Стандартная реализация параметров модели для контейнеров с отображением списка логов (для Safari)
 */
@Singleton
public class LogContainerSettingsSafariImpl implements LogContainerSettings
{
    /** Вместимость журнала логов */
    private static final int CAPACITY = 131072;

    /**
     * Returns a fixed capacity of 131072 entries (2^17), twice the standard implementation's
     * value.
     */
    @Override
    public int getCapacity()
    {
        return CAPACITY;
    }
}
