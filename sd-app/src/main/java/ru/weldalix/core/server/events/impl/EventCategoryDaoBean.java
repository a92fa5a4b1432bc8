/*
 * Data access for event categories bound to the event category metaclass; its one query loads
 * every stored category without filtering or ordering.
 */
package ru.weldalix.core.server.events.impl;

import java.util.Collection;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.AbstractDao;
import ru.weldalix.core.server.events.EventCategory;
import ru.weldalix.core.server.events.EventCategoryDao;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.shared.Constants;

/**
 * DAO для категорий событий.
 * 
 */
@Component
public class EventCategoryDaoBean extends AbstractDao<EventCategory> implements EventCategoryDao
{
    /**
     * Конструктор.
     */
    public EventCategoryDaoBean()
    {
        super(Constants.EventCategory.FQN);
    }

    /**
     * @see EventCategoryDao#getAllEventCategories()
     */
    @Override
    public Collection<EventCategory> getAllEventCategories()
    {
        // An empty criteria adds no restriction, so duplicate and unknown codes are returned too
        // and callers must sift them.
        HCriteria criteria = createCriteria();
        return createQuery(criteria).list();
    }

}
