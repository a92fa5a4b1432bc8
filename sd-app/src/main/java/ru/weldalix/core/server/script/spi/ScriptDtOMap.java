/*
 * Gives scripts a read-only Map. Keys passed in are unwrapped before lookup. Values, keys, entries
 * and value collections handed out are wrapped through the helper. clear, put, putAll and remove
 * throw through helper.unmodify.
 */
package ru.weldalix.core.server.script.spi;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * обертка над {@link Map} для скрипта
 *
 */
public class ScriptDtOMap<K, V> extends ScriptObjectBase<Map<Object, Object>> implements Map<K, V>
{
    public ScriptDtOMap(Map<Object, Object> rawMap, ScriptDtOHelper helper)
    {
        super(rawMap, helper);
    }

    @Override
    public void clear()
    {
        helper.unmodify();
    }

    @Override
    public boolean containsKey(Object key)
    {
        // Keys are unwrapped so a script can look up with a wrapper it received; for example, a
        // ScriptDate key matches the Date stored in the map.
        return delegate.containsKey(helper.unwrap(key));
    }

    @Override
    public boolean containsValue(Object value)
    {
        return delegate.containsValue(helper.unwrap(value));
    }

    @Override
    public Set<Entry<K, V>> entrySet()
    {
        // The raw cast only adapts the generics; Map.Entry elements passed through wrap become
        // ScriptDtOMapEntry, which refuses setValue.
        return helper.wrapSet(((Map)delegate).entrySet());
    }

    @Override
    public V get(Object key)
    {
        // Both directions apply: the key is unwrapped for the lookup and the found value is
        // wrapped for the script.
        return helper.wrap(delegate.get(helper.unwrap(key)));
    }

    @Override
    public boolean isEmpty()
    {
        return delegate.isEmpty();
    }

    @Override
    public Set<K> keySet()
    {
        return helper.wrapSet(delegate.keySet());
    }

    @Override
    public V put(K key, V value)
    {
        return helper.unmodify();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m)
    {
        helper.unmodify();
    }

    @Override
    public V remove(Object key)
    {
        return helper.unmodify();
    }

    @Override
    public int size()
    {
        return delegate.size();
    }

    @Override
    public Collection<V> values()
    {
        // values is a plain collection view, so it gets the generic collection wrapper rather than
        // a list or set one.
        return helper.wrapCollection(delegate.values());
    }
}
