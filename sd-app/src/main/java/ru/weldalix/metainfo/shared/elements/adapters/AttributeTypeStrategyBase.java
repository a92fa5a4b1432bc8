/*
 * Lets strategy subclasses add typed accessors on top of a generic attribute type. Every
 * AttributeType method forwards to the wrapped type, and the strategy keeps no state of its own.
 * Several wrappers over the same type therefore share all properties, and writes through one are
 * seen by the others.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import java.util.Set;

import ru.weldalix.common.shared.utils.ISProperties;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * База стратегий типа атрибута: все свойства хранятся в исходном типе атрибута
 */
public abstract class AttributeTypeStrategyBase implements AttributeType
{
    /** Исходный тип атрибута */
    protected final AttributeType type;

    protected AttributeTypeStrategyBase(AttributeType type)
    {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends AttributeType> T cast()
    {
        // Returns the wrapper itself, not the wrapped type, so cast keeps the strategy's typed
        // accessors available.
        return (T)this;
    }

    @Override
    public Attribute getAttribute()
    {
        return type.getAttribute();
    }

    @Override
    public String getCode()
    {
        return type.getCode();
    }

    @Override
    public Set<ClassFqn> getPermittedTypes()
    {
        return type.getPermittedTypes();
    }

    @Override
    public <T> T getProperty(String name)
    {
        return type.getProperty(name);
    }

    @Override
    public <T> T getProperty(String name, T defaultValue)
    {
        return type.getProperty(name, defaultValue);
    }

    @Override
    public boolean hasProperty(String name)
    {
        return type.hasProperty(name);
    }

    @Override
    public Set<String> propertyNames()
    {
        return type.propertyNames();
    }

    @Override
    public void removeProperty(String name)
    {
        type.removeProperty(name);
    }

    @Override
    public void setAll(ISProperties other)
    {
        type.setAll(other);
    }

    @Override
    public <T> void setProperty(String name, T value)
    {
        // Writes go straight to the wrapped type, and subclasses build their setters on this.
        type.setProperty(name, value);
    }

    @Override
    public String toString()
    {
        // Delegated, so a strategy prints like the type it wraps.
        return type.toString();
    }
}
