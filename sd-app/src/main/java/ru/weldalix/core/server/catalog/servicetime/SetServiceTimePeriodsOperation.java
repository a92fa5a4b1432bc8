/*
 * Creates, updates and removes a service-time item's weekly periods from submitted maps, using the
 * base operation's reconciliation and adding a validated day of week to the shared start/end/owner
 * fields.
 */
package ru.weldalix.core.server.catalog.servicetime;

import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;

/**
 * Операция установки рабочего времени
 *
 */
@Component
public class SetServiceTimePeriodsOperation<V>
        extends SetServiceTimePeriodsOperationBase<ServiceTimePeriod, V>
{
    @Override
    protected ServiceTimePeriod create(ServiceTimeCatalogItem serviceTime, Map<String, Object> object)
    {
        ServiceTimePeriod entity = new ServiceTimePeriod();
        // Properties, including the day-of-week check, are applied before saving, so an invalid
        // day throws before anything reaches the session.
        updateProperties(serviceTime, entity, object);
        getSession().save(entity);
        serviceTime.getPeriods().add(entity);
        return entity;
    }

    @Override
    protected void delete(ServiceTimeCatalogItem serviceTime, ServiceTimePeriod entity)
    {
        serviceTime.getPeriods().remove(entity);
    }

    @Override
    protected ServiceTimePeriod updateProperties(ServiceTimeCatalogItem serviceTime,
            ServiceTimePeriod entity,
            Map<String, Object> object)
    {
        Integer dayOfWeek = (Integer)object.get("dayOfWeek");
        // Only 1 to 7 is accepted; for example 0 or 8 raises OperationException before any field
        // of the entity is changed.
        if(!(1 <= dayOfWeek && 7 >= dayOfWeek))
        {
            throw new OperationException("Day of week must be between 1 and 7");
        }
        entity = super.updateProperties(serviceTime, entity, object);
        entity.setDayOfWeek(dayOfWeek);
        return entity;
    }
}
