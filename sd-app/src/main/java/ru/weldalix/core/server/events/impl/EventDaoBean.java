/*
 * Data access for events: it bulk-deletes events of one category, optionally only those older than
 * a given time, loads every event linked to an object as subject or as parent in id order, and
 * builds the id-only paging query with sorting delegated to the injected order handler.
 */
package ru.weldalix.core.server.events.impl;

import java.sql.Timestamp;
import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hibernate.Query;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.AbstractDao;
import ru.weldalix.core.server.events.Event;
import ru.weldalix.core.server.events.EventDao;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.orders.OrderHandlerService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.filters.IObjectFilter;

/**
 * DAO для событий.
 * 
 */
@Component
public class EventDaoBean extends AbstractDao<Event> implements EventDao
{
    /**
     * Translates requested sort orders into criteria ordering for the id listing query.
     */
    @Inject
    OrderHandlerService orderHandler;
    
    /**
     * Конструктор.
     */
    public EventDaoBean()
    {
        super(Constants.Event.FQN);
    }

    /**
     * @see EventDao#deleteRecentEventsByCode(String, Timestamp)
     */
    @Override
    public void deleteRecentEventsByCode(String eventCode, Timestamp time)
    {
        // A bulk HQL delete acts on the table directly, not on entities loaded in the session; the
        // category code is bound as a parameter.
        String hql = "delete from " + Event.class.getName() + " where " + "eventCategory"
                + " = :eventCode";
        // With null time every event of the category goes; otherwise only strictly earlier ones,
        // so time 12:00 keeps an event dated exactly 12:00.
        if (time != null)
        {
            hql = hql.concat(" and eventDate <:rejectionDate");
        }
        Query query = getSession().createQuery(hql);
        // Bound only when the clause was appended, since the query has no such parameter
        // otherwise.
        if (time != null)
        {
            query.setParameter("rejectionDate", time);
        }
        query.setParameter("eventCode", eventCode);
        query.executeUpdate();
    }
    
    /**
     * @see EventDao#getEvents(IUUIDIdentifiable)
     */
    @Override
    public Collection<Event> getEvents(IUUIDIdentifiable subject)
    {
        HCriteria criteria = createCriteria();

        // Matching subject or parent returns events raised on the object and those attached to it
        // as parent; subject must not be null.
        HCriterion subjectCrit = HRestrictions.eq(criteria.getProperty("subjectUUID"),
                subject.getUUID());
        HCriterion parentCrit = HRestrictions.eq(criteria.getProperty("subjectParentUUID"),
                subject.getUUID());
        criteria.add(HRestrictions.or(subjectCrit, parentCrit));
        criteria.addOrder(HOrder.asc(criteria.getProperty("id")));
        return createQuery(criteria).list();
    }
    
    /**
     * @see ru.weldalix.core.server.bo.AbstractDao#getlistIdsQuery(Iterable, Collection, int, Integer, Long)
     */
    @Override
    protected Query getlistIdsQuery(
            Iterable<IObjectFilter> filters,
            Collection<Order> orders, 
            int firstResult,
            @Nullable Integer maxResults,
            @Nullable Long lastId)
    {
        // Selects only ids, with filters and the first and max result window applied.
        HCriteria criteria = createCriteria(filters, firstResult, maxResults);
        criteria.addColumn(criteria.getProperty("id"));
        orderHandler.applyToCriteria(criteria, getMetaClass(), orders);
        return createQuery(criteria);
    }
}
