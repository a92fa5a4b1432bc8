package ru.weldalix.admin.client.console.log.settings;

/** Параметры модели для контейнеров с отображением списка логов */
public interface LogContainerSettings
{
    /** Вместимость контейнера логов */
    int getCapacity();
}
