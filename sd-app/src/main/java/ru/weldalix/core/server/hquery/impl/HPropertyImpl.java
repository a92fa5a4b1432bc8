/*
 * Column that stands for a property reference: it is built exactly like HColumnImpl and exposes
 * the inherited column text as the property name.
 */
package ru.weldalix.core.server.hquery.impl;

import javax.annotation.Nullable;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HProperty;

public class HPropertyImpl extends HColumnImpl implements HProperty
{
    public HPropertyImpl(String property)
    {
        super(property);
    }
    
    public HPropertyImpl(String property, String alias)
    {
        super(property, alias);
    }

    HPropertyImpl(HColumn other, String property, @Nullable String alias)
    {
        super(other, property, alias);
    }

    /**
     * Returns the inherited column field unchanged, with no alias prefix.
     */
    @Override
    public String getProperty()
    {
        return column;
    }
}
