/*
 * Removes already picked nodes from an in-memory list of children, using the UUID set stored as
 * "#selectedNodes" in the context's getPrsProperties(). isNodeRestricted applies the same set to
 * single objects.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Set;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;

/**
 * Источник данных для сущностей, которые должны в "Быстрый выбор" попадать уже в виде отфильтрованных.
 *
 *
 */
@Component
public class FastSelectionTreeFilteredDataSource extends DtoTreeFilteredDataSource
{
    @Override
    protected Collection<IUUIDIdentifiable> filterChilds(Collection<IUUIDIdentifiable> childs,
            DtoTreeServiceContext context)
    {
        Set<String> selected = context.getPrsProperties().getProperty("#selectedNodes");
        if (CollectionUtils.isEmpty(selected))
            return childs;
        // Collections2.filter returns a live filtered view, so it is copied into a new list; with
        // selected {"a$1"} and children a$1 and a$2, only a$2 remains.
        return Lists.newArrayList(Collections2.filter(childs, Predicates.not(UuidHelper.uuidIn(selected))));
    }

    @Override
    protected boolean isNodeRestricted(IUUIDIdentifiable obj, DtoTreeServiceContext context)
    {
        Set<String> selected = context.getPrsProperties().getProperty("#selectedNodes");
        // A null or empty set restricts nothing.
        if (CollectionUtils.isEmpty(selected))
            return false;
        return selected.contains(obj.getUUID());
    }
}
