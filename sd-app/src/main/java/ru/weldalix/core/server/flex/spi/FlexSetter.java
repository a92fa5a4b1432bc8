package ru.weldalix.core.server.flex.spi;

import java.lang.reflect.Method;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.property.Setter;

import ru.weldalix.core.server.flex.HasFlexes;

/**
 * Установка значения flex-атрибута объекта {@link HasFlexes} для Hibernate
 */
public class FlexSetter implements Setter
{
    private static final long serialVersionUID = 1L;

    /** Код flex-атрибута */
    private final String propertyName;

    public FlexSetter(String propertyName)
    {
        this.propertyName = propertyName;
    }

    @Override
    public Method getMethod()
    {
        // A flex attribute has no backing method, so both method getters return null.
        return null;
    }

    @Override
    public String getMethodName()
    {
        return null;
    }

    /**
     * The target must implement HasFlexes. The value is stored under the attribute code, and
     * factory is ignored.
     */
    @Override
    public void set(Object target, Object value, SessionFactoryImplementor factory) throws HibernateException
    {
        ((HasFlexes)target).getFlexes().setProperty(propertyName, value);
    }
}
