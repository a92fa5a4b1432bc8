/*
 * Extends the node adapter with navigation and insertion of child nodes. Lookups turn a path of
 * strings into a relative Fqn under this node and wrap the found node either as a flat
 * ISCacheNodeAdapter or as another hierarchical adapter. Depending on the method, a missing node
 * yields null, a ClassMetainfoServiceException or false. Insertion creates the child, hands the
 * new adapter to the element through initCacheNode and then records the element's class on it.
 * Child listings copy wrapped adapters into new hash sets, and collect filters and transforms the
 * direct children of a named node.
 */
package ru.weldalix.core.server.cache.infinispan;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.infinispan.tree.Fqn;
import org.infinispan.tree.Node;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.server.cache.HierarchicalCacheNodeAdapter;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;

/**
 * Адаптер иерархической ноды кэша.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class ISHierarchicalCacheNodeAdapter extends ISCacheNodeAdapter implements HierarchicalCacheNodeAdapter
{
    /**
     * Both transformers hold no state, so equality still comes from the inherited path-based
     * equals and these fields do not affect it.
     */
    private final Function<Node<String, Object>, CacheNodeAdapter> ADAPTER_TRANSFORMER = new Function<Node<String, Object>, CacheNodeAdapter>()
    {
        @Override
        public CacheNodeAdapter apply(Node<String, Object> input)
        {
            return new ISCacheNodeAdapter(input);
        }
    };

    private final Function<Node<String, Object>, HierarchicalCacheNodeAdapter> HIERARCHICAL_AD_TRANSFORMER = new Function<Node<String, Object>, HierarchicalCacheNodeAdapter>()
    {
        @Override
        public HierarchicalCacheNodeAdapter apply(Node<String, Object> input)
        {
            return new ISHierarchicalCacheNodeAdapter(input);
        }
    };

    public ISHierarchicalCacheNodeAdapter(Node<String, Object> node)
    {
        super(node);
    }

    @Override
    public void addAsCacheChild(HasCacheNodeAdapter<CacheNodeAdapter> cacheElement, String... fqnElements)
    {
        // The cast passes the strings to fromElements as separate path elements, so ["a", "b"]
        // addresses a, then b, below this node.
        Node<String, Object> node = getNode().addChild(Fqn.fromElements((Object[])fqnElements));
        ISCacheNodeAdapter cacheNode = new ISCacheNodeAdapter(node);
        // The element receives its node before the class is recorded, and setElementClass keeps
        // any class already stored at that path.
        cacheElement.initCacheNode(cacheNode);
        cacheNode.setElementClass(cacheElement);
    }

    @Override
    public void addAsCacheChild(String messageIfExists,
            HasCacheNodeAdapter<CacheNodeAdapter> cacheElement,
            String... fqnElements)
    {
        // The existence check runs before addChild, so a taken path fails with the given message
        // and the element is not initialised.
        if(getNode().hasChild(Fqn.fromElements((Object[])fqnElements)))
        {
            throw new ClassMetainfoServiceException(messageIfExists);
        }
        Node<String, Object> node = getNode().addChild(Fqn.fromElements((Object[])fqnElements));
        ISCacheNodeAdapter cacheNode = new ISCacheNodeAdapter(node);
        cacheElement.initCacheNode(cacheNode);
        cacheNode.setElementClass(cacheElement);
    }

    @Override
    public void addAsHierarchicalCacheChild(HasCacheNodeAdapter<HierarchicalCacheNodeAdapter> cacheElement,
            String... fqnElements)
    {
        Node<String, Object> node = getNode().addChild(Fqn.fromElements((Object[])fqnElements));
        // A hierarchical adapter is created so the element can add children of its own below this
        // node.
        ISHierarchicalCacheNodeAdapter cacheNode = new ISHierarchicalCacheNodeAdapter(node);
        cacheElement.initCacheNode(cacheNode);
        cacheNode.setElementClass(cacheElement);
    }

    @Override
    public <T> Collection<T> collect(String fqn, Function<CacheNodeAdapter, T> transformer)
    {
        return collect(fqn, Predicates.alwaysTrue(), transformer);
    }

    @Override
    public <T> Collection<T> collect(String fqn,
            Predicate<CacheNodeAdapter> filter,
            Function<CacheNodeAdapter, T> transformer)
    {
        HierarchicalCacheNodeAdapter node = getAsHierarchicalCacheNode(fqn);
        // Only direct children of the named node are considered, and the filter runs first, so
        // rejected nodes are never passed to the transformer.
        return CollectionUtils.transform(Collections2.filter(node.getChildren(), filter), transformer);
    }

    @Override
    public <T> Collection<T> collectHierarchical(String fqn,
            Predicate<HierarchicalCacheNodeAdapter> filter,
            Function<HierarchicalCacheNodeAdapter, T> transformer)
    {
        HierarchicalCacheNodeAdapter node = getAsHierarchicalCacheNode(fqn);
        return CollectionUtils.transform(Collections2.filter(node.getAsHierarchicalChildren(), filter), transformer);
    }

    @Override
    public <T> T get(String[] fqn, Function<CacheNodeAdapter, T> transformer)
    {
        CacheNodeAdapter childNode = getAsCacheNode(fqn);
        if(null == childNode)
        {
            return null;
        }

        // The transformer runs only for an existing node, so it never receives null.
        return transformer.apply(childNode);
    }

    @Override
    public <T> T get(String[] fqn, Function<CacheNodeAdapter, T> transformer, String errorMessage)
    {
        CacheNodeAdapter childNode = getAsCacheNode(fqn);
        if(null == childNode)
        {
            throw new ClassMetainfoServiceException(errorMessage);
        }

        return transformer.apply(childNode);
    }

    @Override
    public CacheNodeAdapter getAsCacheNode(String... fqnElements)
    {
        Node<String, Object> node = getNode().getChild(Fqn.fromElements((Object[])fqnElements));
        return node == null ? null : new ISCacheNodeAdapter(node);
    }

    @Override
    public HierarchicalCacheNodeAdapter getAsHierarchicalCacheNode(String... fqnElements)
    {
        Node<String, Object> node = getNode().getChild(Fqn.fromElements((Object[])fqnElements));
        return node == null ? null : new ISHierarchicalCacheNodeAdapter(node);
    }

    @Override
    public Set<HierarchicalCacheNodeAdapter> getAsHierarchicalChildren()
    {
        Set<Node<String, Object>> children = getNode().getChildren();
        Collection<HierarchicalCacheNodeAdapter> filtered = Collections2.transform(children,
                HIERARCHICAL_AD_TRANSFORMER);
        // Copying into a HashSet fixes the listing at call time; because adapters compare by path,
        // the set holds one entry per child.
        return new HashSet<HierarchicalCacheNodeAdapter>(filtered);
    }

    @Override
    public Set<CacheNodeAdapter> getChildren()
    {
        Set<Node<String, Object>> children = getNode().getChildren();
        Collection<CacheNodeAdapter> filtered = Collections2.transform(children, ADAPTER_TRANSFORMER);
        // Copies the same way as getAsHierarchicalChildren, but each child is a flat adapter
        // without navigation methods.
        return new HashSet<CacheNodeAdapter>(filtered);
    }

    @Override
    public Collection<CacheNodeAdapter> getChildren(String fqn)
    {
        // The argument is one path element, so only a direct child of this node is searched.
        Node<String, Object> node = getNode().getChild(Fqn.fromElements(fqn));
        Set<Node<String, Object>> children = node.getChildren();
        Collection<CacheNodeAdapter> filtered = Collections2.transform(children, ADAPTER_TRANSFORMER);
        return new HashSet<CacheNodeAdapter>(filtered);
    }

    @Override
    public HierarchicalCacheNodeAdapter getParent()
    {
        Node<String, Object> parent = getNode().getParent();
        return parent == null ? null : new ISHierarchicalCacheNodeAdapter(parent);
    }

    @Override
    public boolean hasChild(String... fqnElements)
    {
        return getNode().hasChild(Fqn.fromElements((Object[])fqnElements));
    }

    @Override
    public boolean removeChild(String... fqnElements)
    {
        Node<String, Object> node = getNode();
        Fqn fqn = Fqn.fromElements((Object[])fqnElements);
        // For a multi-element path the target is located first and a missing one returns false; a
        // single-element path goes straight to this node's removeChild.
        if(fqnElements.length > 1)
        {
            Node<String, Object> child = node.getChild(fqn);
            if(child == null)
            {
                return false;
            }
            node = child.getParent();
        }
        return node.removeChild(fqn);
    }
}
