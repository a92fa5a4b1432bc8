/*
 * Wraps one tree-cache node and stores two kinds of data on it. Plain properties are key-value
 * pairs in the node's own data. Multi-properties are named direct child nodes whose data maps hold
 * their entries. initMultiProperties creates those child nodes and the multi-property methods look
 * them up by name, so it must run before them. Equality and hash code follow the node's path, the
 * element class is kept under a reserved key, and writes can first pass a serialization check
 * whose flag is read once at class load.
 */
package ru.weldalix.core.server.cache.infinispan;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.infinispan.tree.Fqn;
import org.infinispan.tree.Node;

import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.metainfo.server.spi.serialization.SerializationUtils;

public class ISCacheNodeAdapter implements CacheNodeAdapter
{
    private final static boolean testCacheSerializable = SerializationUtils.isNeedToTestInfinispanSerializable();

    private Node<String, Object> node;

    public ISCacheNodeAdapter(Node<String, Object> node)
    {
        this.node = node;
    }

    @Override
    public void clearMultiProperty(String propertyFqn)
    {
        // Empties the child's entries but keeps the child itself, so hasMultiProperty still
        // returns true afterwards.
        getNode().getChild(propertyFqn).clearData();
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        if(this == obj)
        {
            return true;
        }

        // Two adapters over the same path are equal even when created separately, but because of
        // the getClass check a subclass adapter never equals an instance of this class.
        return getNode().getFqn().equals(((ISCacheNodeAdapter)obj).getNode().getFqn());
    }

    @Override
    public Class<?> getElementClass()
    {
        // Returns null until setElementClass has stored a class for this node.
        return (Class<?>)getNode().get("_$:element::class:$_");
    }

    @SuppressWarnings("unchecked")
    @Override
    public <K, V> V getMultiProperty(String propertyFqn, K key)
    {
        if(key == null || propertyFqn == null)
        {
            return null;
        }

        Node<K, V> child = (Node<K, V>)getNode().getChild(propertyFqn);
        return child.get(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <K, V> Map<K, V> getMultiPropertyData(String propertyFqn)
    {
        Node<K, V> child = (Node<K, V>)getNode().getChild(propertyFqn);
        return child.getData();
    }

    @Override
    public Set<String> getMultiPropertyKeys(String propertyFqn)
    {
        return getNode().getChild(propertyFqn).getKeys();
    }

    @Override
    public Node<String, Object> getNode()
    {
        return this.node;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V getProperty(String key)
    {
        // The cast is unchecked, so a wrong expected type fails only where the caller uses the
        // value.
        return (V)getNode().get(key);
    }

    @Override
    public int hashCode()
    {
        return getNode().getFqn().hashCode();
    }

    @Override
    public boolean hasMultiProperty(String propertyFqn)
    {
        return getNode().hasChild(propertyFqn);
    }

    @Override
    public boolean hasProperty(String key)
    {
        // A key that is present but mapped to null counts as absent.
        return getNode().getKeys().contains(key) && getNode().get(key) != null;
    }

    @Override
    public void initMultiProperties(String... fqnNames)
    {
        for(String fqnName : fqnNames)
        {
            Fqn child = Fqn.fromElements(fqnName);
            getNode().addChild(child);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <K, V> void putAllToMultiProperty(String propertyFqn, Map<? extends K, ? extends V> map)
    {
        // Checks the whole map as one object before any entry reaches the child.
        verifyObjectIsSerializable(map);
        Node<K, V> child = (Node<K, V>)getNode().getChild(propertyFqn);
        child.putAll(map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <K, V> V putMultiProperty(String propertyFqn, K key, @Nullable V value)
    {
        verifyObjectIsSerializable(value);
        Node<K, V> child = (Node<K, V>)getNode().getChild(propertyFqn);
        return child.put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V putProperty(String key, @Nullable V value)
    {
        verifyObjectIsSerializable(value);
        return (V)getNode().put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <K, V> V removeFromMultiProperty(String propertyFqn, K keyToRemove)
    {
        Node<K, V> child = (Node<K, V>)getNode().getChild(propertyFqn);
        return child.remove(keyToRemove);
    }

    @Override
    public void removeProperty(String key)
    {
        getNode().remove(key);
    }

    public void setElementClass(HasCacheNodeAdapter<?> object)
    {
        // Only the first class stored is kept; later calls with a different element type leave it
        // unchanged.
        if(getNode() != null && null == getNode().get("_$:element::class:$_"))
        {
            getNode().put("_$:element::class:$_", object.getClass());
        }
    }

    private void verifyObjectIsSerializable(Object object)
    {
        if(testCacheSerializable) {
            SerializationUtils.serializeObject(object);
        }
    }
}
