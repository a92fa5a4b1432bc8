/*
 * A reflector node for a possibly null value that always answers true to isSimpleValue, unlike the
 * base reflector it extends.
 */
package ru.weldalix.core.server.configuration.binding;

import javax.annotation.Nullable;

public class SimpleValueReflector extends ObjectReflector
{
    protected SimpleValueReflector(ObjectReflector parent, ReflectedProperty parentProperty,
        @Nullable
        Object nodeValue)
    {
        super(parent, parentProperty, nodeValue);
    }

    @Override
    public boolean isSimpleValue()
    {
        return true;
    }
}
