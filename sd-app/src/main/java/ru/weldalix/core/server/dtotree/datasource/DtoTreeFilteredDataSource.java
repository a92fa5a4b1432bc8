/*
 * Reads tree children from the filtered-tree cache instead of running a query. The cache returns a
 * page of the parent's children for the attribute and context properties. Each child becomes a
 * SimpleDtObject with inherited property processing, and the cache's selectable set and child
 * checks decide the selectable and leaf flags. The filtered aggregate and catalog sources delegate
 * getChilds and isWithEmpty here, passing their own context.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.server.treefilter.IFilteredTreeCache;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/** Источник, который выбирает объекты из кеша фильтрованного дерева
 */
@Component(value = DtoTreeFilteredDataSource.ID)
public class DtoTreeFilteredDataSource extends DtoTreeDataSourceBase
{
    @Inject
    private IFilteredTreeCache cache;

    /** идентификатор */
    public static final String ID = "dtoTreeFilteredDataSource";

    /** {@inheritDoc} */
    @Override
    public ArrayList<DtObject> getChilds(DtoTreeServiceContext context)
    {
        int fromIndex = context.getRangeStart();
        // The upper index asks for one object beyond maxResult; e.g. start 20 with max 10 requests
        // indexes 20 to 31 exclusive, 11 objects.
        int toIndex = fromIndex + context.getMaxResult() + 1;
        Collection<IUUIDIdentifiable> childs = this.cache.getChildren(context.getAttributeFqn(),
                                                                      context.getProperties(),
                                                                      context.getParent().getUUID(),
                                                                      fromIndex, toIndex,
                                                                      null, context.getFqnsOrder());

        // Hook for subclasses; this implementation returns the collection unchanged.
        childs = filterChilds(childs, context);

        // UUIDs of the objects the filter allows selecting, fetched once per call.
        Set<String> selectable = this.cache.getObjsForSelecting(context.getAttributeFqn(),
                                                                context.getProperties());

        ArrayList<DtObject> result = Lists.newArrayList();
        // Cached objects bring no queried column values, so property processing that reads values
        // finds none.
        Map<String, Object> values = Collections.emptyMap();
        for (IUUIDIdentifiable obj : childs)
        {
            // The casts require each cached object to implement ITitled and IHasMetaInfo.
            DtObject dto = new SimpleDtObject(obj.getUUID(), ((ITitled)obj).getTitle(), ((IHasMetaInfo)obj).getMetaClass());
            processProperties(context, dto, values);
            boolean isSelectable = selectable.contains(obj.getUUID());
            dto.setProperty("dtoTree#selectable", isSelectable);
            // A node is a leaf only when it is selectable and has no children in the cache.
            if (isSelectable &&
                !this.cache.hasChildren(context.getAttributeFqn(), context.getProperties(), dto.getUUID()))
            {
                dto.setProperty("dtoTree#isLeaf", true);
            }

            // Catalog items carry their real folder flag, which catalog sources use to compute
            // leaves.
            if (obj instanceof CatalogItem)
            {
                boolean isFolder = ((CatalogItem)obj).isFolder();
                dto.setProperty("folder", isFolder);
            }
            result.add(dto);
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isWithEmpty(DtoTreeServiceContext context, ArrayList<DtObject> childs)
    {
        // No empty option when the list is empty; otherwise the inherited rule decides.
        return !childs.isEmpty() && super.isWithEmpty(context, childs);
    }

    /**
     * Отфильтровать список дочерних элементов
     */
    protected Collection<IUUIDIdentifiable> filterChilds(Collection<IUUIDIdentifiable> childs,
                                                         DtoTreeServiceContext context)
    {
        // Returns the collection as is.
        return childs;
    }
}
