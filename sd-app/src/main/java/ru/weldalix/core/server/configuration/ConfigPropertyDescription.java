/*
 * Pairs one reflected property value with a flag saying whether it is saved. The property itself
 * is read through the held value rather than stored a second time.
 */
package ru.weldalix.core.server.configuration;

import ru.weldalix.core.server.configuration.binding.ReflectedProperty;

public class ConfigPropertyDescription
{
    private boolean _isSaved;
    private ReflectedPropertyValue _reflectedValue;

    public ConfigPropertyDescription(ReflectedPropertyValue value, boolean isSaved)
    {
        _reflectedValue = value;
        _isSaved = isSaved;
    }

    public ReflectedProperty getProperty()
    {
        return _reflectedValue.getProperty();
    }

    public ReflectedPropertyValue getValue()
    {
        return _reflectedValue;
    }

    public boolean isSaved()
    {
        return _isSaved;
    }
}
