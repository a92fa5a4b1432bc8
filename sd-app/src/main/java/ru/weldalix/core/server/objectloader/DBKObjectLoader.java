/*
 * Loads entities of one mapped class through the current Hibernate session, using the id that
 * UuidHelper.toId derives from the uuid. get queries the session and turns a missing row into this
 * package's ObjectNotFoundException, while load may hand back a lazy proxy. The class comes from
 * the constructor or setClazz. The optional ClassFqn only feeds the registry's list of default
 * prefixes.
 */
package ru.weldalix.core.server.objectloader;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.SessionFactory;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Загрузчик по идентификатору через сессию
 *
 */
public class DBKObjectLoader<T extends IUUIDIdentifiable> implements IObjectLoader<T>
{

    /**
     * Must be set before get or load, since the no-arg constructor leaves it null.
     */
    protected Class<T> clazz;

    protected ClassFqn classFqn;

    @Inject
    @Named("sessionFactory")
    protected SessionFactory sessionFactory;

    public DBKObjectLoader()
    {
    }

    public DBKObjectLoader(final Class<T> clazz, @Nullable final ClassFqn classFqn)
    {
        this.clazz = clazz;
        this.classFqn = classFqn;
    }

    @Override
    public T get(final String uuid)
    {
        try
        {
            // Session.get returns null for a missing row, and that null is converted to the
            // package exception below.
            T obj = (T)sessionFactory.getCurrentSession().get(clazz, UuidHelper.toId(uuid));
            if(null == obj)
            {
                throw getObjectNotFoundException(uuid);
            }
            return obj;
        }
        catch(org.hibernate.ObjectNotFoundException e)
        {
            // The catch names Hibernate's exception in full because this package has its own
            // ObjectNotFoundException with the same simple name.
            throw getObjectNotFoundException(uuid);
        }
    }

    @CheckForNull
    public ClassFqn getClassFqn()
    {
        return classFqn;
    }

    /**
     * @return Returns the sessionFactory.
     */
    public SessionFactory getSessionFactory()
    {
        return sessionFactory;
    }

    @Override
    public T load(final String uuid)
    {
        try
        {
            // Session.load may return an uninitialized proxy, so a missing row can surface only on
            // first access, outside this try.
            @SuppressWarnings("unchecked")
            T obj = (T)sessionFactory.getCurrentSession().load(clazz, UuidHelper.toId(uuid));
            return obj;
        }
        catch(org.hibernate.ObjectNotFoundException e)
        {
            throw getObjectNotFoundException(uuid);
        }
    }

    @SuppressWarnings("unchecked")
    public void setClazz(final String className) throws ClassNotFoundException
    {
        this.clazz = (Class<T>)Class.forName(className);
    }

    /**
     * @param sessionFactory
     *            The sessionFactory to set.
     */
    public void setSessionFactory(final SessionFactory sessionFactory)
    {
        this.sessionFactory = sessionFactory;
    }

    private ObjectNotFoundException getObjectNotFoundException(final String uuid)
    {
        return new ObjectNotFoundException("Object not found [uuid=" + uuid + ", class=" + clazz + "]");
    }
}
