/*
 * Wraps another property set and forwards every read and write to it unchanged, so a subclass can
 * override only the calls it needs to alter. The wrapped set is fixed in the constructor. All
 * changes made through this object land in that set, and callers see the wrapped set's own
 * behaviour for missing names or rejected changes.
 */
package ru.weldalix.common.shared.utils;

import java.util.Set;

/**
 * Набор свойств, передающий все обращения другому набору.
 *
 * @param <T> тип набора, которому передаются обращения
 */
public abstract class ForwardingProperties<T extends IProperties> implements IProperties
{
    /**
     * No null check is made, so a null delegate fails with NullPointerException only on the first
     * forwarded call.
     */
    private final T delegate;

    protected ForwardingProperties(T delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public <V> V getProperty(String name)
    {
        return delegate.getProperty(name);
    }

    @Override
    public <V> V getProperty(String name, V defaultValue)
    {
        return delegate.getProperty(name, defaultValue);
    }

    @Override
    public boolean hasProperty(String name)
    {
        return delegate.hasProperty(name);
    }

    @Override
    public Set<String> propertyNames()
    {
        return delegate.propertyNames();
    }

    @Override
    public void removeProperty(String name)
    {
        delegate.removeProperty(name);
    }

    @Override
    public void setAll(ISProperties other)
    {
        delegate.setAll(other);
    }

    @Override
    public <V> void setProperty(String name, V value)
    {
        delegate.setProperty(name, value);
    }

    /**
     * Returns the wrapped set itself, so calls made on it bypass any subclass overrides.
     */
    public T getDelegate()
    {
        return delegate;
    }
}
