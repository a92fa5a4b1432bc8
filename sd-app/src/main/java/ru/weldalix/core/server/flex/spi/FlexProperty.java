package ru.weldalix.core.server.flex.spi;

import org.hibernate.PropertyNotFoundException;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.Setter;

/**
 * Реализация {@link org.hibernate.property.PropertyAccessor}, которая возвращает эквивалентный
 * {@link FlexGetter} аксессор для чтения значений из атрибутов необходимых в flex-е и
 * {@link FlexSetter} для установки значений в эти атрибуты
 */
public class FlexProperty implements PropertyAccessor
{

    public Getter getGetter(@SuppressWarnings("rawtypes") Class theClass, String propertyName)
            throws PropertyNotFoundException
    {
        // The property name is passed through unchanged; FlexAdditionalLinkProperty differs here
        // by cutting it at the last '$'.
        return new FlexGetter(propertyName);
    }

    public Setter getSetter(@SuppressWarnings("rawtypes") Class theClass, String propertyName)
            throws PropertyNotFoundException
    {
        return new FlexSetter(propertyName);
    }

}
