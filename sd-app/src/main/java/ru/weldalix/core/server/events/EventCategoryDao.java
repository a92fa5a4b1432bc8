package ru.weldalix.core.server.events;

import java.util.Collection;

import ru.weldalix.core.server.bo.IDao;

/**
 * Объявление сервисных операций для сущности EventCategory
 */
public interface EventCategoryDao extends IDao<EventCategory>
{
    /**
     * Получить все категории событий
     * @return набор объектов EventCategory
     */
    Collection<EventCategory> getAllEventCategories();
}
