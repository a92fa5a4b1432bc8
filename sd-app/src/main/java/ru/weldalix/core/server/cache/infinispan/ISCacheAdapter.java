/*
 * Exposes an Infinispan tree cache through the CacheAdapter interface. It creates top-level nodes
 * and wraps them as hierarchical node adapters, and it reads and writes keyed values held in a
 * single-level node under the root. It also deletes a wrapped node together with its whole
 * subtree. The write path can be preceded by a serialization check controlled by a flag.
 */
package ru.weldalix.core.server.cache.infinispan;

import org.infinispan.tree.Fqn;
import org.infinispan.tree.Node;
import org.infinispan.tree.TreeCache;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.cache.CacheAdapter;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.HierarchicalCacheNodeAdapter;
import ru.weldalix.metainfo.server.spi.serialization.SerializationUtils;

/**
 * Адаптер для кэша InfiniSpan
 */
public class ISCacheAdapter implements CacheAdapter
{
    private static final Logger LOG = LoggerFactory.getLogger(ISCacheAdapter.class);
    /**
     * Read once when the class is initialised, so changing the setting later has no effect in this
     * class.
     */
    private final static boolean testCacheSerializable = SerializationUtils.isNeedToTestInfinispanSerializable();
    private TreeCache<String, Object> cache;

    public ISCacheAdapter(TreeCache<String, Object> cache)
    {
        this.cache = cache;
    }

    @Override
    public HierarchicalCacheNodeAdapter createRootChild(String... fqn)
    {
        return new ISHierarchicalCacheNodeAdapter(cache.getRoot().addChild(Fqn.fromElements((Object[])fqn)));
    }

    @Override
    public Object getMultiProperty(String propertyFqn, String key)
    {
        // The property name becomes one path element under the root rather than a parsed path, so
        // "a/b" names a single node.
        return cache.get(Fqn.fromElements(propertyFqn), key);
    }

    @Override
    public Object putMultiProperty(String propertyFqn, String key, Object value)
    {
        // при включённой проверке значение должно сериализоваться до помещения в кэш
        if(testCacheSerializable) {
            SerializationUtils.serializeObject(value);
        }
        return cache.put(Fqn.fromElements(propertyFqn), key, value);
    }

    @Override
    public void removeNode(CacheNodeAdapter nodeAdapter)
    {
        Node<?, ?> node = (Node<?, ?>)nodeAdapter.getNode();
        // Children are removed before their parent: for A with child B with child C, the removals
        // run in the order C, B, A.
        clearCacheRecursive(node);
    }

    /**
     * Рекурсивно удаляет ноду вместе со всеми её дочерними нодами.
     */
    private void clearCacheRecursive(Node<?, ?> node)
    {
        if(null == node)
        {
            return;
        }
        for(Node<?, ?> ch : node.getChildren())
        {
            clearCacheRecursive(ch);
        }
        LOG.debug("Clearing {}", node);
        cache.removeNode(node.getFqn());
    }
}
