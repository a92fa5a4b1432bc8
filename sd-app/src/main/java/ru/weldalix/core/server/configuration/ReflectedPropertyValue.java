/*
 * Holds one scanned configuration value: the raw value read from the object, its persistent form,
 * the property it came from, the chain of properties leading to it from the root, and its dotted
 * full name. The optional converter produces the persistent form once, at construction. Comparison
 * with the property default uses the raw value, so conversion does not affect it.
 */
package ru.weldalix.core.server.configuration;

import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.server.configuration.binding.ReflectedProperty;

public class ReflectedPropertyValue
{
    @CheckForNull
    private final Object _value;
    private final ReflectedProperty _property;
    private final Object _convertedValue;
    private final List<ReflectedProperty> _path;
    private final String _fullPath;

    public ReflectedPropertyValue(@Nullable Object value, ReflectedProperty propery, @Nullable IConfigValueConverter converter,
            List<ReflectedProperty> path, String fullPath) throws Exception
    {
        _value = value;
        _property = propery;

        // Without a converter the persistent form is the raw value itself. An exception thrown by
        // the converter propagates out of the constructor.
        if (converter != null)
            _convertedValue = converter.convertToPersistent(getRawValue());
        else
            _convertedValue = _value;

        _path = path;
        _fullPath = fullPath;
    }

    public Object getDefaultValue()
    {
        return _property.getDefaultValue();
    }

    public String getFullPropertyName()
    {
        return _fullPath;
    }

    public List<ReflectedProperty> getPath()
    {
        return _path;
    }

    public ReflectedProperty getProperty()
    {
        return _property;
    }
    
    /**
     * Неконвертированное значение. используется для проверки, является ли значение дефолтным.
     */
    @CheckForNull
    public Object getRawValue()
    {
        return _value;
    }

    public Object getValue()
    {
        return _convertedValue;
    }

    /**
     * Reference equality covers the case where both are null. Otherwise equals is used, so a null
     * value with a non-null default is not counted as default.
     */
    public boolean isDefault()
    {
        if (_value == _property.getDefaultValue())
            return true;
        if (_value != null)
            return _value.equals(_property.getDefaultValue());
        return false;
    }
}
