/*
 * Builds criteria that select objects through their parent links. Children filters are always
 * applied to the main query. When nestedInNested is set, a second source is added for the start
 * objects and the parent filters restrict it. InNestedHelper then walks the "parent" links level
 * by level from that source, and the deepest level is tied back to the main query through
 * parent.id. init runs first and rewrites a filter given through childsFqn into the explicit
 * parents and children form that getCriterions reads.
 */
package ru.weldalix.core.server.filters.handlers;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import org.hibernate.SessionFactory;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.filters.Filters;
import ru.weldalix.core.server.filters.ICriteriaFilterHandler;
import ru.weldalix.core.server.filters.IFilterHandler;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.hquery.criterion.TrueCriterion;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ParentFilter;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик фильтра по родительским объектам.
 *
 * <p>
 * Стандартные возможности фильтра:
 * <ol>
 * <li>Отфильтровать дочерние(по отношению к НЕ получаемым) элементы по условиям.</li>
 * </ol>
 * </p>
 */
@ObjectFilterHandler(filters = ParentFilter.class)
public class ParentFilterHandler extends AbstractCriteriaFilterHandler<ParentFilter>
{
    /** Сервис метаинформации */
    @Inject
    protected MetainfoService metainfoService;

    /** Фабрика сессий hibernate */
    @Inject
    protected SessionFactory sessionFactory;

    /**
     * Фасад для фильтров
     */
    @Inject
    protected Filters filters;

    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        HCriteria subCriteria = criteria;
        // The added source uses the children class when nullParent is set and the parents class
        // otherwise; the parent filters below are resolved against that same class.
        if (filter.nestedInNested)
            subCriteria = criteria.addSource((filter.nullParent ? filter.childrenFqn : filter.parentsFqn).toString());

        HCriterion finalRestriction = applyFilters(criteria, filter.childrenFqn, filter.childrenFilters);

        if (filter.nestedInNested)
        {
            HCriterion startRestriction = applyFilters(subCriteria,
                (filter.nullParent ? filter.childrenFqn : filter.parentsFqn), filter.parentFilters);

            // applyFilters returns the shared always-true instance for an empty filter list, and
            // this identity check keeps that no-op condition off the source.
            if (startRestriction != TrueCriterion.getInstance())
                subCriteria.add(startRestriction);

            // subCriteria becomes the deepest level built by the nesting walk, so the connection
            // below is made from that level.
            subCriteria = addNestedInNestedRestriction(subCriteria);

            // The arguments fill the method's parameters in the opposite order, so the condition
            // reads parent.id from the main query and id from the deepest level.
            if (finalRestriction == TrueCriterion.getInstance())
                finalRestriction = buildNestedInNestedConnectionToOriginalCriteria(subCriteria, criteria,
                    filter.nullParent);
            else
                finalRestriction = HRestrictions.and(finalRestriction,
                    buildNestedInNestedConnectionToOriginalCriteria(subCriteria, criteria, filter.nullParent));
        }

        return Lists.newArrayList(finalRestriction);
    }

    /**
     * Преобразует фильтр, заданный через childsFqn, к виду с явными родителями и детьми
     * и вызывает суперкласс для дальнейшей обработки.
     */
    @Override
    public void init(MetaClass metaClass, IObjectFilter filter)
    {
        ParentFilter parentFilter = (ParentFilter)filter;

        if (parentFilter.childsFqn != null)
        {
            ParentFilter updatedFilter = new ParentFilter();

            // With no parent UUID the start is the root class with no UUID; otherwise the class is
            // derived from the UUID itself.
            if (parentFilter.nestedInNested)
            {
                if (parentFilter.parentUUID == null)
                    updatedFilter.setParentUuid(Constants.Root.FQN, null);
                else
                    updatedFilter.setParentUuid(UuidHelper.toClassFqn(parentFilter.parentUUID), parentFilter.parentUUID);

                updatedFilter.setChildren(parentFilter.childsFqn).setNestedInNested();
            }
            else
                updatedFilter.setParents(UuidHelper.toClassFqn(parentFilter.parentUUID)).setChildrenParentEq(
                    parentFilter.childsFqn, parentFilter.parentUUID);

            parentFilter = updatedFilter;
        }

        super.init(metaClass, parentFilter);
    }

    /**
     * When the parents class is the root class, the "parent" link attribute is taken on the
     * children class instead. buildRestriction first runs queries to find the depth, stopping at a
     * missing parent or a repeated id, then adds one source per level. Its level-linking criterion
     * is attached to the deepest level, which is returned.
     */
    private HCriteria addNestedInNestedRestriction(HCriteria criteria)
    {
        ClassFqn parentFqns = filter.parentsFqn;
        if (Constants.Root.FQN.equals(parentFqns))
            parentFqns = filter.childrenFqn;

        AttributeFqn linkParentAttrFqn = new AttributeFqn(parentFqns, "parent");

        InNestedHelper helper = new InNestedHelper(sessionFactory, linkParentAttrFqn);

        Pair<HCriteria, HCriterion> result = helper.buildRestriction(criteria);
        HCriteria parentCriteria = result.getLeft();
        parentCriteria.add(result.getRight());

        return parentCriteria;
    }

    private HCriterion applyFilters(HCriteria criteria, ClassFqn fqn, List<IObjectFilter> chainFilters)
    {
        // An empty list returns the shared always-true instance that getCriterions recognises by
        // identity.
        if (chainFilters.isEmpty())
            return HRestrictions.alwaysTrue();

        List<IFilterHandler> subHandlers = filters.createHandlers(metainfoService.getMetaClass(fqn), chainFilters);
        List<HCriterion> crits = Lists.newArrayList();

        for (IFilterHandler h : subHandlers)
        {
            List<HCriterion> criterions = ((ICriteriaFilterHandler)h).getCriterions(criteria);
            crits.add(HRestrictions.and(criterions));
        }

        // Each handler's criteria are ANDed, and those results are ANDed again; two filters with
        // criteria [a, b] and [c] give (a AND b) AND c.
        return HRestrictions.and(crits);
    }

    private HCriterion buildNestedInNestedConnectionToOriginalCriteria(HCriteria originalCriteria,
            HCriteria subCriteria, boolean nullRelation)
    {
        HCriterion notNullParentCriterion = HRestrictions.eqProperty(subCriteria.getProperty("parent.id"),
            originalCriteria.getProperty("id"));

        HCriterion nullCriterion = HRestrictions.isNull(subCriteria.getProperty("parent.id"));

        // Without nullRelation, only rows whose parent.id matches are kept; with it, rows whose
        // parent.id is null also pass.
        if (nullRelation == false)
            return notNullParentCriterion;
        else
            return HRestrictions.or(notNullParentCriterion, nullCriterion);
    }
}
