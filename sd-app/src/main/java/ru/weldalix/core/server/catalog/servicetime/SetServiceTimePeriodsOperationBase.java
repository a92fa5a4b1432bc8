/*
 * Applies a submitted collection of maps to a service-time item's child time entities by matching
 * UUIDs against the attribute's old value. Maps without a UUID are passed to the subclass create,
 * maps whose UUID belongs to an old entity are reloaded through the object loader and updated, and
 * maps with any other UUID are ignored. Old entities not matched by the new maps are then deleted
 * from the session and removed through the subclass delete. Subclasses supply create and delete
 * and extend updateProperties with their own fields.
 */
package ru.weldalix.core.server.catalog.servicetime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Операция установки рабочего времени
 *
 */
public abstract class SetServiceTimePeriodsOperationBase<T extends TimePeriod, V>
        extends SetAttrValueOperationWithCheck<ServiceTimeCatalogItem, Collection<V>>
{
    @Inject
    IPrefixObjectLoaderService loaderService;

    /**
     * Null passes through as null; Long, Integer and numeric String become Long, a non-numeric
     * String fails in Long.valueOf, and other types raise OperationException.
     */
    public Long extract(Map<String, Object> object, String prop)
    {
        Object val = object.get(prop);
        if(val == null)
        {
            return null;
        }
        if(val instanceof Long)
        {
            return (Long)val;
        }
        if(val instanceof Integer)
        {
            return ((Integer)val).longValue();
        }
        if(val instanceof String)
        {
            return Long.valueOf((String)val);
        }
        throw new OperationException("Unsupported value");
    }

    /**
     * Always true, so any submitted collection is applied without comparing it to the old one.
     */
    @Override
    protected boolean checkChange(AtomOperationContext<IHasObjectBOContext<ServiceTimeCatalogItem>> ctx,
            Collection<V> oldValue,
            Collection<V> newValue)
    {
        return true;
    }

    protected abstract T create(ServiceTimeCatalogItem serviceTime, Map<String, Object> object);

    protected abstract void delete(ServiceTimeCatalogItem serviceTime, T entity);

    @Override
    protected void setNewValue(AtomOperationContext<IHasObjectBOContext<ServiceTimeCatalogItem>> ctx,
            ServiceTimeCatalogItem serviceTime,
            Collection<V> newValues)
    {
        // UUIDs of the old entities are collected so each submitted map can be matched to an
        // existing entity.
        Collection<IUUIDIdentifiable> oldValue = new ArrayList<IUUIDIdentifiable>(
                (Collection<IUUIDIdentifiable>)getOldValue(ctx));
        Set<String> oldValueUUIDs = new HashSet<String>();
        for(IUUIDIdentifiable entity : oldValue)
        {
            oldValueUUIDs.add(entity.getUUID());
        }
        Set<String> newValueUUIDs = new HashSet<String>();
        for(Map<String, Object> newValue : (Collection<Map<String, Object>>)newValues)
        {
            String uuid = (String)newValue.get("UUID");
            if(uuid == null)
            {
                // Добавление
                T entity = create(serviceTime, newValue);
                // A null from create adds nothing to the kept set.
                if(entity != null)
                {
                    newValueUUIDs.add(entity.getUUID());
                }
            }
            else
            {
                // Модификация
                if(oldValueUUIDs.contains(uuid))
                {
                    // The UUID is recorded as kept even if the loader finds no entity, so that old
                    // entity is not deleted.
                    update(serviceTime, newValue);
                    newValueUUIDs.add(uuid);
                }
            }
        }

        // With no old value there is nothing to remove.
        if(getOldValue(ctx) == null)
        {
            return;
        }

        // Удаление
        for(IUUIDIdentifiable entity : oldValue)
        {
            // Example: old entities a and b, new maps with UUID a and one without UUID; a is
            // updated, a new entity is created, and b is deleted here.
            if(!newValueUUIDs.contains(entity.getUUID()))
            {
                getSession().delete(entity);
                // Removal from the item's collection uses the object from the operation context.
                ServiceTimeCatalogItem object = ctx.getContext().getObject();
                delete(object, (T)entity);
            }
        }
    }

    /**
     * Loads the entity by the map's UUID; if the loader returns null the map is skipped without
     * error.
     */
    protected void update(ServiceTimeCatalogItem serviceTime, Map<String, Object> object)
    {
        @SuppressWarnings( "unchecked" )
        T entity = (T)loaderService.get((String)object.get("UUID"));
        if(entity == null)
        {
            return;
        }
        entity = updateProperties(serviceTime, entity, object);
        getSession().update(entity);
    }

    /**
     * Missing startTime or endTime keys set the field to null through extract.
     */
    protected T updateProperties(ServiceTimeCatalogItem serviceTime, T entity, Map<String, Object> object)
    {
        entity.setServiceTime(serviceTime);
        entity.setStartTime(extract(object, "startTime"));
        entity.setEndTime(extract(object, "endTime"));
        return entity;
    }
}
