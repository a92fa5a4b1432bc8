package ru.weldalix.common.shared.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Набор свойств, хранящийся в {@link HashMap}: имя свойства - ключ, значение свойства - значение.
 */
public class MapProperties extends HashMap<String, Object> implements IProperties, Serializable, IsSerializable
{
    /**
     * Построитель набора свойств
     */
    public static class Builder
    {
        /**
         * The builder has no settings, so build() always returns a new empty set.
         */
        public MapProperties build()
        {
            return new MapProperties();
        }
    }

    private static final long serialVersionUID = 1L;

    public static Builder builder()
    {
        return new Builder();
    }

    public MapProperties()
    {
    }

    /**
     * Создает набор с копией свойств другого набора
     */
    public MapProperties(ISProperties other)
    {
        // Values are stored as the same object references, and only names present in other at this
        // moment are copied.
        setProperties(other);
    }

    /**
     * Создает набор с копией значений карты
     */
    public MapProperties(Map<String, ?> map)
    {
        // Takes a copy of the map's entries, so later changes to the map are not seen here.
        super(map);
    }

    /**
     * @return карта свойств (сам набор)
     */
    public Map<String, Object> asMap()
    {
        // Returns the set itself, so writes through the map change the properties.
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getProperty(String name)
    {
        return (T)get(name);
    }

    @Override
    public <T> T getProperty(String name, T defaultValue)
    {
        // Checks the key rather than the value, so a property stored as null returns null, not
        // defaultValue.
        return containsKey(name) ? this.<T> getProperty(name) : defaultValue;
    }

    @Override
    public boolean hasProperty(String name)
    {
        return containsKey(name);
    }

    @Override
    public Set<String> propertyNames()
    {
        // A live key view: removing a name through it removes the property.
        return keySet();
    }

    @Override
    public void removeProperty(String name)
    {
        remove(name);
    }

    @Override
    public void setAll(ISProperties other)
    {
        setProperties(other);
    }

    /**
     * Копирует в данный набор все свойства другого набора
     */
    public void setProperties(ISProperties other)
    {
        for (String name : other.propertyNames())
        {
            put(name, other.getProperty(name));
        }
    }

    @Override
    public <T> void setProperty(String name, T value)
    {
        put(name, value);
    }
}
