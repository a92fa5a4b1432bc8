package ru.weldalix.core.server.events;

import java.sql.Timestamp;
import java.util.Collection;

import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Объявление сервисных операций для сущности Event
 */
public interface EventDao extends IDao<Event>
{
    /**
     * Удалить события удовлетворяющие категории
     * @param eventCategory код категории событий
     * @param date дата (берутся события моложе)
     */
    void deleteRecentEventsByCode(String eventCategory, Timestamp date);

    /**
     * Получить группу событий объекта subject
     * @param subject объект
     * @return Коллекция объектов Event
     */
    Collection<Event> getEvents(IUUIDIdentifiable subject);
}
