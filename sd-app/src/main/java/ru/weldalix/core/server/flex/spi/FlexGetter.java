package ru.weldalix.core.server.flex.spi;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.property.Getter;

import ru.weldalix.core.server.flex.HasFlexes;

/**
 * Чтение значения flex-атрибута объекта {@link HasFlexes} для Hibernate
 */
public class FlexGetter implements Getter
{
    private static final long serialVersionUID = 1L;

    /** Код flex-атрибута */
    private final String propertyName;

    public FlexGetter(String propertyName)
    {
        this.propertyName = propertyName;
    }

    @Override
    public Object get(Object owner) throws HibernateException
    {
        // The owner must implement HasFlexes, otherwise a ClassCastException is thrown.
        return ((HasFlexes)owner).getFlexes().getProperty(propertyName);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object getForInsert(Object owner, Map mergeMap, SessionImplementor session) throws HibernateException
    {
        // Inserts read the same value as ordinary reads; mergeMap and session are ignored.
        return get(owner);
    }

    @Override
    public Member getMember()
    {
        // A flex attribute has no backing field or method, so these return null.
        return null;
    }

    @Override
    public Method getMethod()
    {
        return null;
    }

    @Override
    public String getMethodName()
    {
        return null;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class getReturnType()
    {
        // Always Object; the concrete type of a flex value is not fixed here.
        return Object.class;
    }
}
