/*
 * Hibernate property accessor for additional-link properties. Reads go through a FlexGetter built
 * on the part of the property name after its last '$'. Writes go to one shared setter that ignores
 * every value, so Hibernate never changes these properties on the entity.
 */
package ru.weldalix.core.server.flex.spi;

import java.lang.reflect.Method;

import org.hibernate.PropertyNotFoundException;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.Setter;

/**
 * Аксессор для свойств дополнительных ссылок: читает значение по имени после последнего '$',
 * запись игнорируется.
 */
public class FlexAdditionalLinkProperty implements PropertyAccessor
{
    /**
     * Stateless, so one instance serves every property and class.
     */
    private static final Setter NOOP_SETTER = new NoopSetter();

    @SuppressWarnings("rawtypes")
    @Override
    public Getter getGetter(Class theClass, String propertyName) throws PropertyNotFoundException
    {
        return new FlexGetter(getName(propertyName));
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Setter getSetter(Class theClass, String propertyName) throws PropertyNotFoundException
    {
        return NOOP_SETTER;
    }

    private String getName(String propertyName)
    {
        // For link$title the getter reads title, and for a$b$c it reads c; a name without '$' is
        // used unchanged.
        int index = propertyName.lastIndexOf('$');
        if (index != -1)
        {
            return propertyName.substring(index + 1);
        }
        return propertyName;
    }

    private static class NoopSetter implements Setter
    {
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

        @Override
        public void set(Object target, Object value, SessionFactoryImplementor factory)
        {
            // Do nothing
        }

    }
}
