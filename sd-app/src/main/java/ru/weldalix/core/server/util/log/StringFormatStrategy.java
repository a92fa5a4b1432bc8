/*
 * Base class for the generated ToStringStrategy classes. Their toString passes each accessor value
 * through the prepareForLogging overload that matches its type, so primitives come back boxed and
 * Maps get long String values shortened.
 */
package ru.weldalix.core.server.util.log;

import java.util.HashMap;
import java.util.Map;

public class StringFormatStrategy
{
    private static final int MAX_LENGTH = 2000;

    private static final int SHOW_LENGTH = 50;

    protected Object prepareForLogging(boolean obj)
    {
        return obj;
    }

    protected Object prepareForLogging(byte obj)
    {
        return obj;
    }

    protected Object prepareForLogging(char obj)
    {
        return obj;
    }

    protected Object prepareForLogging(double obj)
    {
        return obj;
    }

    protected Object prepareForLogging(float obj)
    {
        return obj;
    }

    protected Object prepareForLogging(int obj)
    {
        return obj;
    }

    protected Object prepareForLogging(long obj)
    {
        return obj;
    }

    protected Object prepareForLogging(Object obj)
    {
        if (!(obj instanceof Map<?, ?>))
        {
            return obj;
        }
        // The map is copied so the caller's map is left unchanged. Replacing the values of
        // existing keys while iterating keySet does not change the map's structure.
        @SuppressWarnings("unchecked")
        Map<Object, Object> map = new HashMap<Object, Object>((Map<Object, Object>)obj);
        for (Object key : map.keySet())
        {
            Object value = map.get(key);
            if (!(value instanceof String))
            {
                continue;
            }
            int length = ((String)value).length();
            // Only String values longer than 2000 characters are cut: a 3000-character value
            // becomes its first 50 characters followed by ...<long string value(length = 3000)>.
            if (length > MAX_LENGTH)
            {
                map.put(key, ((String)value).substring(0, SHOW_LENGTH) + "...<long string value(length = " + length
                        + ")>");
            }
        }
        return map;
    }

    protected Object prepareForLogging(short obj)
    {
        return obj;
    }
}
