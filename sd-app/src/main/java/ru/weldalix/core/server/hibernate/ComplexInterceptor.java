package ru.weldalix.core.server.hibernate;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.hibernate.CallbackException;
import org.hibernate.EmptyInterceptor;
import org.hibernate.EntityMode;
import org.hibernate.Transaction;
import org.hibernate.type.Type;
import org.springframework.stereotype.Component;

import com.google.common.collect.Lists;

/**
 * Интерсептор, передающий каждое событие Hibernate всем интерсепторам, помеченным
 * {@link IInterceptor}, в порядке их списка
 */
@Component
public class ComplexInterceptor extends EmptyInterceptor
{
    private static final long serialVersionUID = 1L;

    /**
     * The order of this list is the call order for every event. The field is transient, so it is
     * not part of the serialized form.
     */
    @Inject
    private transient List<IInterceptor> interceptors;

    @Override
    public void afterTransactionBegin(Transaction tx)
    {
        // Events without a result go to every interceptor in turn; an exception from one stops the
        // rest.
        for (IInterceptor i : interceptors)
        {
            i.afterTransactionBegin(tx);
        }
    }

    @Override
    public void afterTransactionCompletion(Transaction tx)
    {
        for (IInterceptor i : interceptors)
        {
            i.afterTransactionCompletion(tx);
        }
    }

    @Override
    public void beforeTransactionCompletion(Transaction tx)
    {
        for (IInterceptor i : interceptors)
        {
            i.beforeTransactionCompletion(tx);
        }
    }

    @Override
    public int[] findDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState,
            String[] propertyNames, Type[] types)
    {
        // Первый интерсептор, определивший изменённые свойства, решает за всех
        for (IInterceptor i : interceptors)
        {
            int[] result = i.findDirty(entity, id, currentState, previousState, propertyNames, types);
            if (result != null)
            {
                return result;
            }
        }
        // Null leaves Hibernate's own dirty check in effect.
        return null;
    }

    @Override
    public Object getEntity(String entityName, Serializable id) throws CallbackException
    {
        for (IInterceptor i : interceptors)
        {
            // The first non-null answer wins, and later interceptors are not asked.
            Object result = i.getEntity(entityName, id);
            if (result != null)
            {
                return result;
            }
        }
        // Null when no interceptor answers, which leaves Hibernate's default behaviour.
        return null;
    }

    @Override
    public String getEntityName(Object object) throws CallbackException
    {
        for (IInterceptor i : interceptors)
        {
            String result = i.getEntityName(object);
            if (result != null)
            {
                return result;
            }
        }
        return null;
    }

    @Override
    public Object instantiate(String entityName, EntityMode entityMode, Serializable id) throws CallbackException
    {
        for (IInterceptor i : interceptors)
        {
            Object result = i.instantiate(entityName, entityMode, id);
            if (result != null)
            {
                return result;
            }
        }
        return null;
    }

    @Override
    public Boolean isTransient(Object entity)
    {
        for (IInterceptor i : interceptors)
        {
            Boolean result = i.isTransient(entity);
            if (result != null)
            {
                return result;
            }
        }
        return null;
    }

    @Override
    public void onCollectionRecreate(Object collection, Serializable key) throws CallbackException
    {
        for (IInterceptor i : interceptors)
        {
            i.onCollectionRecreate(collection, key);
        }
    }

    @Override
    public void onCollectionRemove(Object collection, Serializable key) throws CallbackException
    {
        for (IInterceptor i : interceptors)
        {
            i.onCollectionRemove(collection, key);
        }
    }

    @Override
    public void onCollectionUpdate(Object collection, Serializable key) throws CallbackException
    {
        for (IInterceptor i : interceptors)
        {
            i.onCollectionUpdate(collection, key);
        }
    }

    @Override
    public void onDelete(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
    {
        for (IInterceptor i : interceptors)
        {
            i.onDelete(entity, id, state, propertyNames, types);
        }
    }

    @Override
    public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState,
            String[] propertyNames, Type[] types)
    {
        boolean modified = false;
        for (IInterceptor i : interceptors)
        {
            // The non-short-circuit |= calls every interceptor even after one reports a change.
            // Each one sees the state array as changed by those before it.
            modified |= i.onFlushDirty(entity, id, currentState, previousState, propertyNames, types);
        }
        return modified;
    }

    @Override
    public boolean onLoad(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
    {
        boolean modified = false;
        for (IInterceptor i : interceptors)
        {
            // Same rule as onFlushDirty: all interceptors are called, and the result is true if
            // any of them changed the state.
            modified |= i.onLoad(entity, id, state, propertyNames, types);
        }
        return modified;
    }

    @Override
    public String onPrepareStatement(String sql)
    {
        String result = sql;
        for (IInterceptor i : interceptors)
        {
            // Each interceptor gets the SQL returned by the one before it, so list order matters.
            // A null result is passed on as is.
            result = i.onPrepareStatement(result);
        }
        return result;
    }

    @Override
    public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types)
    {
        boolean modified = false;
        for (IInterceptor i : interceptors)
        {
            modified |= i.onSave(entity, id, state, propertyNames, types);
        }
        return modified;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void postFlush(Iterator entities)
    {
        // Итератор можно пройти один раз, поэтому каждому интерсептору передаётся своя копия
        List<?> list = Lists.newArrayList(entities);
        for (IInterceptor i : interceptors)
        {
            i.postFlush(list.iterator());
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void preFlush(Iterator entities)
    {
        // Copied for the same reason as in postFlush. Building the list uses up the original
        // iterator.
        List<?> list = Lists.newArrayList(entities);
        for (IInterceptor i : interceptors)
        {
            i.preFlush(list.iterator());
        }
    }
}
