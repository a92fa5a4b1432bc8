/*
 * Read-only view of one map entry: the key and value are wrapped on each read, and setValue throws
 * through helper.unmodify.
 */
package ru.weldalix.core.server.script.spi;

import java.util.Map;

/**
 * обертка над {@link Map.Entry} для скрипта
 */
public class ScriptDtOMapEntry<K, V> extends ScriptObjectBase<Map.Entry<?, ?>> implements Map.Entry<K, V>
{
    public ScriptDtOMapEntry(Map.Entry<?, ?> entry, ScriptDtOHelper helper)
    {
        super(entry, helper);
    }

    @Override
    public K getKey()
    {
        return helper.wrap(delegate.getKey());
    }

    @Override
    public V getValue()
    {
        return helper.wrap(delegate.getValue());
    }

    @Override
    public V setValue(V value)
    {
        // unmodify throws, so nothing is ever returned.
        return helper.unmodify();
    }
}
