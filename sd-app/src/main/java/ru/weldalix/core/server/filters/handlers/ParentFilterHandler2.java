/*
 * Variant handler for ParentFilter2 that returns flat lists instead of nested ANDs. Children
 * filter criteria go straight into the result. The start condition is "parent is null" for the
 * root class; otherwise it is the parent filters applied to an added parents source, linked
 * through parent.id. With nestedInNested the start condition is not returned but set, together
 * with a parent-link connect condition, on a hierarchy join of that source.
 */
package ru.weldalix.core.server.filters.handlers;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.core.server.filters.ICriteriaFilterHandler;
import ru.weldalix.core.server.filters.IFilterHandler;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ParentFilter2;
import ru.weldalix.metainfo.shared.ClassFqn;

@ObjectFilterHandler(filters = ParentFilter2.class)
public class ParentFilterHandler2 extends ParentFilterHandler
{
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        List<HCriterion> result = new ArrayList<>();

        result.addAll(applyFilters(criteria, filter.childrenFqn,
            filter.childrenFilters));

        HCriteria sub = criteria;

        List<HCriterion> start = null;

        if (Constants.Root.FQN.equals(filter.parentsFqn))
        {
            // For the root class sub stays the main query, so the start condition is that the
            // object itself has no parent.
            start = Lists.newArrayList(HRestrictions.isNull(sub.getProperty("parent")));
        }
        else
        {
            sub = criteria.addSource(filter.parentsFqn.toString());
            start = applyFilters(sub, filter.parentsFqn, filter.parentFilters);
            result.add(HRestrictions.eqProperty(criteria.getProperty("parent.id"), sub.getProperty("id")));
        }

        if (!filter.nestedInNested)
        {
            result.addAll(start);
        }
        else
        {
            HCriteria hierJoin = sub.createHierarchyJoin();
            sub.add(HRestrictions.eqProperty(hierJoin.getProperty("id"), sub.getProperty("id")));
            // A single start criterion is passed as is and several are ANDed; in this branch the
            // start list is never added to the result.
            sub.setStartCriterion(start.size() == 1 ? start.get(0) : HRestrictions.and(start));
            sub.setConnectCriterion(HRestrictions.eqProperty(hierJoin.getProperty("id"), sub.getProperty("parent")));
        }

        return result;
    }

    /**
     * Unlike the parent class's version, this returns every criterion as a flat list, and an empty
     * list when there are no filters, with no always-true marker.
     */
    private List<HCriterion> applyFilters(HCriteria criteria, ClassFqn fqn, List<IObjectFilter> subFilters)
    {
        List<IFilterHandler> subHandlers = filters.createHandlers(metainfoService.getMetaClass(fqn), subFilters);
        List<HCriterion> crits = Lists.newArrayList();

        for (IFilterHandler h : subHandlers)
        {
            List<HCriterion> criterions = ((ICriteriaFilterHandler)h).getCriterions(criteria);
            crits.addAll(criterions);
        }
        return crits;
    }
}
