/*
 * Loads entities through the current Hibernate session by entity name rather than by class, using
 * the id that UuidHelper.toId derives from the uuid. get converts a missing row into
 * ObjectNotFoundException, while load may return a lazy proxy.
 */
package ru.weldalix.core.server.objectloader;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.SessionFactory;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;

public class SystemCaseObjectLoader<T extends IUUIDIdentifiable> implements IObjectLoader<T>
{
    private String entityName;

    /**
     * Only field injection sets this, so the loader works only after autowiring, such as the
     * registry's lazy autowiring on first lookup.
     */
    @Inject
    @Named("sessionFactory")
    protected SessionFactory sessionFactory;

    public SystemCaseObjectLoader(String entityName)
    {
        this.entityName = entityName;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get(String uuid)
    {
        try
        {
            T obj = (T)sessionFactory.getCurrentSession().get(entityName, UuidHelper.toId(uuid));
            if(null == obj)
            {
                throw getObjectNotFoundException(uuid);
            }
            return obj;
        }
        catch(org.hibernate.ObjectNotFoundException e)
        {
            throw getObjectNotFoundException(uuid);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T load(String uuid)
    {
        try
        {
            // A missing row may surface only when the returned proxy is first used, outside this
            // catch.
            return (T)sessionFactory.getCurrentSession().load(entityName, UuidHelper.toId(uuid));
        }
        catch(org.hibernate.ObjectNotFoundException e)
        {
            throw getObjectNotFoundException(uuid);
        }
    }

    private ObjectNotFoundException getObjectNotFoundException(String uuid)
    {
        return new ObjectNotFoundException("Object not found [uuid=" + uuid + ", entityName=" + entityName + "]");
    }

}
