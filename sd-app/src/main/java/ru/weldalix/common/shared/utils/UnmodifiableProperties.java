/*
 * Read-only view over another property set. Reads are forwarded to it, and every modifying call
 * throws UnsupportedOperationException without touching it. Nothing is copied, so changes made
 * directly to the underlying set stay visible through this view.
 */
package ru.weldalix.common.shared.utils;

import java.util.Collections;
import java.util.Set;

/**
 * Набор свойств только для чтения поверх другого набора: изменения бросают
 * {@link UnsupportedOperationException}.
 */
public class UnmodifiableProperties implements IProperties
{
    private final ISProperties delegate;

    public UnmodifiableProperties(ISProperties delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public <T> T getProperty(String name)
    {
        return delegate.getProperty(name);
    }

    @Override
    public <T> T getProperty(String name, T defaultValue)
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
        // Wrapping the name set stops callers from removing names through it, while it still
        // reflects the delegate's current names.
        return Collections.unmodifiableSet(delegate.propertyNames());
    }

    @Override
    public void removeProperty(String name)
    {
        throw new UnsupportedOperationException("Properties are unmodifiable");
    }

    @Override
    public void setAll(ISProperties other)
    {
        // Throws even when other is empty, so the call is rejected whatever its argument.
        throw new UnsupportedOperationException("Properties are unmodifiable");
    }

    @Override
    public <T> void setProperty(String name, T value)
    {
        throw new UnsupportedOperationException("Properties are unmodifiable");
    }
}
