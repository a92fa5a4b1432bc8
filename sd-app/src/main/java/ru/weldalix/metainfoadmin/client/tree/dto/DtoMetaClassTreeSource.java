/*
 * Feeds child DtObject lists to a class tree from a DtoMetaClassHierarchy that setHierarchy
 * delivers later. Until it arrives, refreshChildTreeDataDisplay remembers only its latest request,
 * and setHierarchy replays that request. Children are sorted by the injected comparator. A parent
 * whose UUID is null gets the cached roots, which are picked by the context's root FQN.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.inject.assistedinject.Assisted;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.tree.datasource.AbstractTreeDataSource;
import ru.weldalix.core.client.tree.dto.DtoKeyProvider;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;

/**
 * Дерево классов на базе DtObject
 *
 * @param <T> тип контекста дерева
 */
public class DtoMetaClassTreeSource<T extends DtoMetaClassTreeContext> extends AbstractTreeDataSource<DtObject>
{
    @Inject
    DtoMetaClassTreeComparator<T> comparator;

    /** Контекст. */
    protected final T context;

    /** Иерархия классов. */
    protected DtoMetaClassHierarchy hierarchy;

    /** Корневые элементы. */
    protected List<DtObject> roots;

    /**
     * Конструктор.
     *
     * @param keyProvider Кей провайдер.
     */
    @Inject
    public DtoMetaClassTreeSource(@Assisted T context, DtoKeyProvider keyProvider)
    {
        super(keyProvider);
        this.context = context;
    }

    /** Параметры первого вызова. */
    private DtObject parentFirstCall;

    /** Параметры первого вызова. */
    private HasData<DtObject> dataFirstCall;

    @Override
    public void refreshChildTreeDataDisplay(DtObject parent, HasData<DtObject> data, Range range)
    {
        // Each early call overwrites the stored parent and display, so only the last request
        // before the hierarchy arrives is replayed.
        if (hierarchy == null)
        {
            parentFirstCall = parent;
            dataFirstCall = data;
            return;
        }

        // Rows are written from the display's current visible start. The range argument is never
        // read, which is why the replay in setHierarchy can pass null.
        int start = data.getVisibleRange().getStart();

        List<DtObject> children = getChildren(parent);
        Collections.sort(children, comparator);

        if (children.isEmpty())
        {
            // With no children, the display is shrunk to an empty range instead of being given an
            // empty row list.
            data.setVisibleRange(0, 0);
        }
        else
        {
            data.setRowData(start, children);
        }
    }

    public void setHierarchy(DtoMetaClassHierarchy hierarchy)
    {
        this.hierarchy = hierarchy;
        // The hierarchy is assigned before getRoots runs, because getRoots may call getChildren
        // through CHILDREN_EXTRACTOR, and that returns nothing while the hierarchy is null.
        this.roots = getRoots(hierarchy);
        // The stored parent is never cleared, so every later setHierarchy call refreshes that
        // first display again.
        if(parentFirstCall != null)
        {
            refreshChildTreeDataDisplay(parentFirstCall, dataFirstCall, null);
        }
    }

    /**
     * Возвращает список дочерних классов.
     *
     * @param parent Дочерние элементы которого возвращаются.
     * @return список дочерних классов
     */
    protected List<DtObject> getChildren(DtObject parent)
    {
        if(hierarchy == null)
        {
            return Lists.newArrayList();
        }

        // A null UUID marks the tree's top level. The cached roots list itself is returned, so the
        // caller's sort reorders the field in place.
        if(parent.getUUID()==null)
        {
            return roots;
        }
        return Lists.newArrayList(hierarchy.getChildren(parent));
    }

    /**
     * Возвращает список фиктивных корневых классов
     *
     * @param hierarchy - иерархия классов
     * @return Список дочерних классов
     */
    protected List<DtObject> getRoots(DtoMetaClassHierarchy hierarchy)
    {
        // Keeps the hierarchy roots that match the context's root FQN. If none match, the same
        // filter is applied one level down, to the results of CHILDREN_EXTRACTOR on each root
        // combined by CollectionUtils.convolve.
        List<DtObject> roots = Lists.newArrayList(Collections2.filter(hierarchy.getRoots(), (Predicate) new DtObject.FqnFilter(context.getRootFqn())));
        if (!roots.isEmpty())
        {
            return roots;
        }
        return Lists.newArrayList(
            Collections2.filter( CollectionUtils.convolve(hierarchy.getRoots(), CHILDREN_EXTRACTOR), (Predicate) new DtObject.FqnFilter(context.getRootFqn())));
    }

    /**
     * Calls getChildren, which subclasses can override, so the extractor follows the subclass's
     * idea of children.
     */
    protected final Function<DtObject, List<DtObject>> CHILDREN_EXTRACTOR = new Function<DtObject, List<DtObject>>()
    {
        @Override
        public List<DtObject> apply(DtObject input)
        {
            return getChildren(input);
        }
    };

}
