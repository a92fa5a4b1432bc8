/*
 * Creates, updates and removes a service-time item's exclusions from submitted maps, using the
 * shared reconciliation in the base operation. It adds the exclusion date to the common
 * start/end/owner fields and checks date uniqueness for new exclusions that have no start time.
 */
package ru.weldalix.core.server.catalog.servicetime;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Оперaция создания/изменения исключений рабочего времени
 *
 */
@Component
public class SetServiceTimeExclusionsOperation<V>
        extends SetServiceTimePeriodsOperationBase<ServiceTimeExclusion, V>
{
    @Inject
    ServiceTimeCatalogItemDao dao;

    @Inject
    MessageFacade messages;

    @Override
    protected ServiceTimeExclusion create(ServiceTimeCatalogItem serviceTime, Map<String, Object> object)
    {
        Object startTime = object.get("startTime");
        // The uniqueness check runs only when startTime is absent, which marks an exclusion for a
        // whole date; check throws when such a date is already stored and otherwise returns true,
        // so creation continues.
        if(startTime == null && !check(serviceTime, object)) return null;
        ServiceTimeExclusion entity = new ServiceTimeExclusion();
        // The owner, times and exclusion date are all filled in before the entity is saved, then
        // it is added to the item's list.
        getSession().save(updateProperties(serviceTime, entity, object));
        serviceTime.getExclusions().add(entity);
        return entity;
    }

    @Override
    protected void delete(ServiceTimeCatalogItem serviceTime, ServiceTimeExclusion entity)
    {
        serviceTime.getExclusions().remove(entity);
    }

    @Override
    protected ServiceTimeExclusion updateProperties(ServiceTimeCatalogItem serviceTime, ServiceTimeExclusion entity,
            Map<String, Object> object)
    {
        entity = super.updateProperties(serviceTime, entity, object);
        entity.setExclusionDate((Date)object.get("exclusionDate"));
        return entity;
    }

    private boolean check(ServiceTimeCatalogItem serviceTime, Map<String, Object> object)
    {
        // A DAO lookup by item UUID and date; a match raises a ForbidException whose message is
        // resolved from its code with the item as parameter.
        if(dao.existsExclusion(serviceTime.getUUID(), (Date)object.get("exclusionDate")))
        {
            ForbidException fe = new ForbidException("SetServiceTimeExclusionsOperation.checkExclusionDateUnique")
                    .setParams(serviceTime);
            fe.initMessage(messages.getMessage(fe.getCode(), fe.getParams()));
            throw fe;
        }
        return true;
    }
}
