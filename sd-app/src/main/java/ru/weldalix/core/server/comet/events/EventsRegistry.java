package ru.weldalix.core.server.comet.events;

import java.util.Collection;

/**
 * Реестр событий.
 * Предназначен для хранения событий до их распределения по соединениям.
 */
public interface EventsRegistry
{
    /**
     * Добавляет событие
     * @param eventInfo - добавляемое событие
     */
    void add(CometEventInfo eventInfo);

    /**
     * Получает событие
     * @param eventUUID - заданный идентификатор события
     * @return событие - если найдено, null - иначе
     */
    CometEventInfo get(String eventUUID);

    /**
     * Получает все события
     * @return события
     */
    Collection<CometEventInfo> getAllEvents();

    /**
     * Получить события по идентификаторам
     * @param eventUUIDs - заданные идентификаторы
     * @return события
     */
    Collection<CometEventInfo> getEventsByUUIDs(Collection<String> eventUUIDs);

    /**
     * Удаляет событие
     * @param eventUUID - идентификатор удаляемого события
     */
    void remove(String eventUUID);
}
