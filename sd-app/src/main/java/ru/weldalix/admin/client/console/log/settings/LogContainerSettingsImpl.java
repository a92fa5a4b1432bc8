package ru.weldalix.admin.client.console.log.settings;

import javax.inject.Singleton;

/** Стандартная реализация параметров модели для контейнеров с отображением списка логов */
@Singleton
public class LogContainerSettingsImpl implements LogContainerSettings
{
    /** Вместимость журнала логов */
    private static final int CAPACITY = 65536;

    /**
     * Returns a fixed capacity of 65536 entries (2^16), half of the Safari variant's value; it is
     * the same for every caller because the class is a singleton.
     */
    @Override
    public int getCapacity()
    {
        return CAPACITY;
    }
}
