/*
 * Abstract named store of string key/value parameters. Subclasses provide the map and the saving,
 * while the prefix helpers scan every key of getParameters one by one.
 */
package ru.weldalix.core.server.configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class PropertyContainer
{
    public abstract void applyValuesAndSave(String container, List<ReflectedPropertyValue> reflectedValues);

    public abstract String getName();

    public abstract Map<String, String> getParameters();

    /**
     * Returns at the first key that starts with the prefix. An empty map gives false, and an empty
     * prefix matches any key.
     */
    public boolean hasKeyWithPrefix(String prefix)
    {
        for (String key : getParameters().keySet())
            if (key.startsWith(prefix))
                return true;
        return false;
    }

    public Collection<String> listKeysWithPrefix(String prefix)
    {
        List<String> result = new ArrayList<String>();
        for (String key : getParameters().keySet())
            if (key.startsWith(prefix))
                result.add(key);
        return result;
    }
}
