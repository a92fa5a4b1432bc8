/*
 * Builds criteria for a list whose base criteria and whose excluded and included UUIDs come from
 * the injected CustomList. The count criteria are built first and the page criteria reuse them
 * with only the range added, so both carry the same filters.
 */
package ru.weldalix.objectlist.client.mode.active.criteria.content;

import com.google.common.collect.Lists;
import com.google.gwt.view.client.Range;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.AndFilter;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.SimpleSearchFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

public class DtoCriteriaGeneratorCustomListImpl implements DtoCriteriaGeneratorByContent
{
    /**
     * The drop-down option meaning no restriction; when it is selected, no equality filter is
     * added.
     */
    @Inject
    @Named("allOption")
    private DtObject all;
    @Inject
    private CustomList content;
    @Inject
    private ObjectListContext context;
    @Inject
    private ObjectListActive mode;

    @Override
    public DtoCriteria generateCountCriteria()
    {
        DtoCriteria result = new DtoCriteria(content.getCriteria());
        List<IObjectFilter> filters = Lists.newArrayList();
        if(result.getFilters() != null)
        {
            filters.addAll(result.getFilters());
        }
        // исключаются заданные объекты и сам объект формы
        List<String> excludedUuids = Lists.newArrayList(content.getExcludedUuids());
        DtObject object = context.getFormObject();
        CommonUtils.assertObjectNotNull(object);
        excludedUuids.add(object.getUUID());
        filters.add(Filters.notIn(excludedUuids));
        // The stored filters and the exclusion are ANDed, then ORed with the included UUIDs.
        // Included objects therefore appear even when they fail the stored filters or are
        // excluded. This single filter replaces the earlier filter list.
        IObjectFilter globalFilter = Filters.or(new AndFilter(filters), Filters.in(content.getIncludedUuids()));
        result.setFilters(Lists.newArrayList(globalFilter));

        if(!StringUtilities.isEmpty(mode.getSearchString()))
        {
            result.addFilters(new SimpleSearchFilter(mode.getSearchString(), content.getEnvelopingFqn()));
        }

        // выпадающий список
        if(mode.getSelectListFilter() != null && !all.equals(mode.getSelectListFilter().getRight()))
        {
            // The selection pair holds the attribute code on the left and the chosen value on the
            // right.
            result.addFilters(
                Filters.eq(mode.getSelectListFilter().getLeft(), mode.getSelectListFilter().getRight()));
        }
        return result;
    }

    @Override
    public DtoCriteria generateCriteria(Range range, Collection<String> attrCodes)
    {
        DtoCriteria result = this.generateCountCriteria();
        result.setRange(range);
        return result;
    }
}
