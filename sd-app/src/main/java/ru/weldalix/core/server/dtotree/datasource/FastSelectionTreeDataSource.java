/*
 * Supplies quick-selection tree nodes but leaves out the ones already picked, whose UUIDs arrive
 * as the "#selectedNodes" set in the context's getPrsProperties(). createCriteria puts that
 * exclusion into the database query, and isNodeRestricted checks single objects against the same
 * set. When the set is null or empty, both fall back to the unrestricted behaviour.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.base.Predicate;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Set;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Источник данных для дерева "Быстрого выбора": уже выбранные узлы в дерево не попадают.
 *
 *
 */
@Component
public class FastSelectionTreeDataSource extends DtoTreeDataSourceImpl
{
    @Override
    protected HCriteria createCriteria(final ClassFqn fqn, DtoTreeServiceContext context, int maxResult)
    {
        Set<String> selected = context.getPrsProperties().getProperty("#selectedNodes");
        if (CollectionUtils.isEmpty(selected))
            return super.createCriteria(fqn, context, maxResult);

        return super.createCriteria(fqn, context, maxResult)
                .add(HRestrictions.notIn(HHelper.getColumn("id"),
                        FunctionalIterables.make(selected).filter(new Predicate<String>()
                        {
                            @Override
                            public boolean apply(String uuid)
                            {
                                // Only UUIDs of the queried class go into the id filter: with
                                // class id "ou", "ou$12" is kept and "employee$5" is dropped. Kept
                                // UUIDs are then mapped by UuidHelper.TO_ID before they are
                                // compared with the "id" column.
                                return uuid.startsWith(fqn.getId() + '$');
                            }
                        }).transform(UuidHelper.TO_ID).toSet()));
    }

    @Override
    protected boolean isNodeRestricted(IUUIDIdentifiable obj, DtoTreeServiceContext context)
    {
        Set<String> selected = context.getPrsProperties().getProperty("#selectedNodes");
        if (CollectionUtils.isEmpty(selected))
            return false;
        // Matches on the full UUID, so the class prefix is part of the comparison here.
        return selected.contains(obj.getUUID());
    }
}
