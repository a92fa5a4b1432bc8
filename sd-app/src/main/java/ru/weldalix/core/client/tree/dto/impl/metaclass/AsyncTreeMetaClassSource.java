/*
 * Builds and holds the metaclass tree for a selection tree. initObjects walks the class hierarchy
 * from the context's initial class into the inherited hierarchy map, then prunes branches that
 * contain no permitted type. Children are returned asynchronously once the context's ready state
 * fires: either all of them, or only the ones MetaClassTreeSearcher marked while it has a
 * non-blank search string. The searcher reads the objects set and the hierarchy map shared here,
 * and resetTree rebuilds both from scratch.
 */
package ru.weldalix.core.client.tree.dto.impl.metaclass;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.tree.datasource.AbstractHierarchicalAsyncTreeDataSource;
import ru.weldalix.core.client.tree.dto.DtoKeyProvider;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcher;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ClassFqnHierarchy;

/**
 * Источник данных для дерева метаклассов. Сами данные берутся из переданного в конструктор контекста.
 */
public class AsyncTreeMetaClassSource extends AbstractHierarchicalAsyncTreeDataSource<DtObject, MetaClassTreeFactoryContext>
{
    /**
     * Holds every node built by initHierarchy, plus the empty and any options when they are shown;
     * the searcher matches titles against this set.
     */
    private Set<DtObject> objects = Sets.newHashSet();
    private ReadyState readyState;
    /**
     * Holds the nodes that had no children when they were built; clearHierarchy starts pruning
     * from them.
     */
    private List<DtObject> leafs = new ArrayList<>();
    private ClassFqnHierarchy classFqnHierarchy;
    protected MetaClassTreeSearcher searcher;
    private DtObject empty;
    /**
     * Serves as the key for the root class's children, so the class node itself is never a key in
     * the hierarchy.
     */
    private DtObject nullDtObject = new SimpleDtObject(null, null, null);
    private DtObject any;

    /**
     * @param context - данные для фабрики. включая сами данные для дерева.
     */
    @Inject
    public AsyncTreeMetaClassSource(@Assisted MetaClassTreeFactoryContext context, DtoKeyProvider keyProvider,
            MetaClassTreeSearcher searcher, @Named("emptyOption") DtObject empty, @Named("anyOption") DtObject any)
    {
        super(context, keyProvider);
        this.searcher = searcher;
        readyState = context.getReadyState();
        classFqnHierarchy = context.getHierarchy();
        this.empty = empty;
        this.any = any;
        searcher.setDataSource(this);
    }

    public List<DtObject> getChilds(DtObject parent)
    {
        // An unknown parent gets a fresh empty list rather than null, so callers can iterate
        // without a check.
        return hierarchy.containsKey(parent) ? hierarchy.get(parent) : Lists.<DtObject>newArrayList();
    }
    
    public Map<DtObject, List<DtObject>> getHierarchy()
    {
        return hierarchy;
    }
    
    public Set<DtObject> getObjects()
    {
        return objects;
    }

    public HasReadyState getReadyState()
    {
        return readyState;
    }

    @Override
    public TreeSearcher<DtObject> getSearcher()
    {
        return searcher;
    }

    public void initObjects()
    {
        // With no permitted types and all types not allowed, nothing can be selected, so the tree
        // is left empty.
        if(((context.getPermittedTypeFqns() == null || context.getPermittedTypeFqns().isEmpty()) && !context.isAllTypesPermitted()))
        {
            return;
        }

        ClassFqn initFqn = context.getInitClassFqn();
        // The root is built from the class of the initial fqn, so an initial case fqn still starts
        // the tree at its class.
        DtObject dto = new SimpleDtObject(initFqn.asString(), context.getTitle(initFqn), initFqn);
        initHierarchy(dto);
        Collection<DtObject> selectedObject = Sets.newHashSet();
        selectedObject.add(dto);
        // Permitted leaves and their case ancestors collect in selectedObject, which keeps an
        // already collected node from being pruned.
        clearHierarchy(leafs, selectedObject);
    }

    /**
     *Сброс данные о дереве в источнике.
     */
    public void resetTree()
    {
        // Everything is cleared first because initObjects only adds to these collections.
        leafs.clear();
        objects.clear();
        hierarchy.clear();
        initObjects();
    }

    @Override
    protected void asyncGetChildren(final DtObject parent, final AsyncCallback<List<DtObject>> callback)
    {
        // The answer is deferred until the context's ready state fires.
        readyState.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                List<DtObject> childs = searcher.isSearch()
                        ? searcher.getSearchedChilds(parent)
                        : getChilds(parent);
                callback.onSuccess(childs);
            }
        });
    }

    private void addAllUp(Collection<DtObject> selectedObject, DtObject leaf)
    {
        // The contains check stops the climb once an ancestor has already been collected.
        if(!selectedObject.contains(leaf))
        {
            selectedObject.add(leaf);
            ClassFqn parent = classFqnHierarchy.getParent(leaf.getMetainfo());
            // The climb stops at the first ancestor that is not a case, that is at the class.
            if(parent.isCase())
            {
                DtObject dto = new SimpleTreeDtObject(nullDtObject,
                        new SimpleDtObject(parent.asString(), context.getTitle(parent), parent));

                addAllUp(selectedObject, dto);
            }
        }
    }

    /*
     * Удаление из дерева листьев, которые нельзя выбрать, начиная с leafs.
     * Тип-родитель, оставшийся без потомков, становится новым листом и
     * обрабатывается на следующем шаге. Разрешённые листья и их предки
     * добавляются в selectedObject.
     */
    private void clearHierarchy(Collection<DtObject> leafs, Collection<DtObject> selectedObject)
    {
        Set<DtObject> newLeafs = Sets.newHashSet();

        for(DtObject leaf : leafs)
        {
            // A permitted leaf, or one already collected as an ancestor, is kept along with its
            // case ancestors.
            if(context.isAllTypesPermitted() || context.getPermittedTypeFqns().contains(leaf
                    .getMetainfo())
                    || selectedObject.contains(leaf))
            {
                addAllUp(selectedObject, leaf);
                continue;
            }

            // The class node is never pruned, even when it has no permitted descendants.
            if(leaf.getMetainfo().isClass())
            {
                continue;
            }

            ClassFqn parent = classFqnHierarchy.getParent(leaf.getMetainfo());
            DtObject dto = new SimpleDtObject(parent.asString(), context.getTitle(parent), parent);
            // A class parent keeps its children under nullDtObject, so the lookup goes there
            // instead of to the class node.
            Collection<DtObject> childs = hierarchy.get(parent.isClass() ? nullDtObject : dto);

            hierarchy.remove(leaf);
            objects.remove(leaf);
            // A missing list is replaced by an empty one, so the removal and the emptiness test
            // below still run.
            if(null == childs)
            {
                childs = Collections.emptyList();
            }
            childs.remove(leaf);

            // For example, if case A had only the pruned child A2, A is now childless and is
            // tested as a leaf on the next pass. Children removed from the class never queue the
            // class.
            if(parent.isCase() && childs.isEmpty())
            {
                newLeafs.add(dto);
            }
        }
        // The recursion ends when a pass leaves no case parent childless.
        if(!newLeafs.isEmpty())
        {
            clearHierarchy(newLeafs, selectedObject);
        }
    }

    private void initHierarchy(DtObject parent)
    {
        // The walk is depth first: each child's subtree is stored before its parent's list.
        Collection<ClassFqn> childrens = classFqnHierarchy.getChildren(parent.getMetainfo());
        List<DtObject> results = new LinkedList<>();
        for(ClassFqn fqn : childrens)
        {
            DtObject dto = new SimpleTreeDtObject(parent, new SimpleDtObject(fqn.asString(), context.getTitle(fqn), fqn));
            results.add(dto);
            initHierarchy(dto);
        }

        // Siblings are sorted by title; the empty and any options are inserted afterwards, so they
        // stay on top.
        Collections.sort(results, new Comparator<DtObject>()
        {
            @Override
            public int compare(DtObject dto1, DtObject dto2)
            {
                return dto1.getTitle().compareTo(dto2.getTitle());
            }
        });
        objects.add(parent);
        if(results.isEmpty())
        {
            leafs.add(parent);
        }

        if(parent.getMetainfo().isClass())
        {
            // Only the local variable is rebound, so the class node itself stays in objects and
            // leafs, while its list is stored under nullDtObject.
            parent = nullDtObject;
            if(isWithEmptyOption())
            {
                results.add(0, empty);
                objects.add(empty);
            }
            if(isWithAnyOption())
            {
                // Because it is inserted at index 0 after the empty option, the any option comes
                // first and the empty option second.
                results.add(0, any);
                objects.add(any);
            }
        }
        hierarchy.put(parent, results);
    }
}
