/*
 * Restricts the queried objects to those linked with one given object through the filter's
 * attribute, in either direction, and can widen that object to its nested objects through
 * InNestedHelper. getCriterions loads the object to find its class and builds the back-link
 * subquery once. In the normal case it joins that subquery with a direct-link restriction by or.
 * When the filter is inverse it negates both parts instead. getRelatedRestriction serves both
 * branches by pinning a source to the object and, if requested, to its nested objects.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.SessionFactory;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.InDirectAndBackLinkFilter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@ObjectFilterHandler(filters = {InDirectAndBackLinkFilter.class})
public class InDirectAndBackLinkFilterHandler extends AbstractCriteriaFilterHandler<InDirectAndBackLinkFilter>
{
    @SuppressWarnings("unused")
    @Inject
    IPrefixObjectLoaderService objectLoaderService;

    @SuppressWarnings("unused")
    @Inject
    FlexHelper flexHelper;
    @SuppressWarnings("unused")
    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;

    @SuppressWarnings("unused")
    @Inject
    DaoFactory daoFactory;


    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        // The object's class supplies the source that holds the attribute in both branches.
        ClassFqn fromFqn = metainfoService.getClassFqn(objectLoaderService.get(filter.getObjectId()));

        // The subquery selects objects of that class whose attribute points at the filter object,
        // which covers the back link.
        HCriteria subQuery = buildToSubquery(criteria, fromFqn.getId());

        if (!filter.isInverse())
        {
            HCriteria chain = criteria.addSource(fromFqn.getId()); // criteria - то, с чем работаем, fromFqn - откуда
            chain = getRelatedRestriction(chain);
            chain = chain.addLeftJoin(filter.getAttrCode());
            // Normal case: the filter object's left-joined attribute equals the queried object, or
            // the queried object is among those whose attribute points back at the filter object.
            HCriterion eq = HRestrictions.eqProperty(criteria.getProperty("id"), chain.getProperty("id"));
            HCriterion in = HRestrictions.inSubquery(subQuery, criteria.getProperty("id"));

            HCriterion result_criterion = HRestrictions.or(eq, in);
            return Collections.singletonList(result_criterion);
        }
        else
        {
            // Inverse case: keeps objects that are neither in the back-link subquery nor matched
            // by the exists subquery below, whose attribute column comes from the attribute's
            // restriction strategy rather than a plain join.
            IUUIDIdentifiable object = objectLoaderService.get(filter.getObjectId());
            MetaClass metaClass = metainfoService.getMetaClass(object);
            Attribute attribute = metaClass.getAttribute(filter.getAttrCode());

            // образуем exists
            HCriteria objCriterion = HHelper.createOverCriteria(criteria).addSource(fromFqn.getId());
            objCriterion = getRelatedRestriction(objCriterion);

            HColumn column = restrictionsFactory.getStrategy(attribute).customizeProperty(objCriterion, attribute,
                    null);
            HCriterion eq2 = HRestrictions.eqProperty(column, criteria.getProperty("id"));

            objCriterion.add(eq2);

            return Collections.singletonList(HRestrictions.and(
                    HRestrictions.notInSubquery(subQuery, criteria.getProperty("id")),
                    HRestrictions.not(HRestrictions.exists(objCriterion))));
        }
    }

    /**
     * Строит подзапрос id объектов, связанных с объектом фильтра через атрибут.
     * @param criteria - текущая criteria для построения запроса
     * @param fqn - класс объекта фильтра
     * @return подзапрос для in-критерия
     */
    private HCriteria buildToSubquery(HCriteria criteria, String fqn)
    {
        HCriteria subQuery = HHelper.createOverCriteria(criteria);
        HCriteria src = subQuery.addSource(fqn);

        if (filter.isShowRelatedWithNested())
        {
            // With nested objects, src is pinned to the filter object and InNestedHelper supplies
            // a related criteria plus its restriction. A second source of the same class is then
            // joined through the attribute, and its target must equal one of those related
            // objects.
            subQuery.add(HRestrictions.eq(src.getProperty("id"), filter.getObjectId()));
            InNestedHelper helper = new InNestedHelper(sessionFactory, filter.getLinkAttrFqn());

            Pair<HCriteria, HCriterion> result = helper.buildRestriction(src);
            HCriteria parentCriteria = result.getLeft();
            src = src.addSource(fqn);
            HCriteria inner = src.addLeftJoin(filter.getAttrCode());

            subQuery.add(HRestrictions.eqProperty(parentCriteria.getProperty("id"), inner.getProperty("id")));
            subQuery.add(result.getRight());
        }
        else
        {
            HCriteria inner = src.addLeftJoin(filter.getAttrCode());
            subQuery.add(HRestrictions.eq(inner.getProperty("id"), filter.getObjectId()));
        }

        // src is reassigned in the nested case, so the selected ids belong to the second source,
        // the objects that hold the attribute.
        subQuery.addColumn(src.getAlias() + ".id");
        return subQuery;
    }

    /**
     * Ограничивает criteria объектом фильтра и, если указано, его вложенными объектами
     * @param criteria - текущая criteria для построения запроса
     * @return критерий с наложенным дополнительным условием (если оно указано)
     */
    private HCriteria getRelatedRestriction(HCriteria criteria)
    {
        // The source is pinned to the filter object before the nested check, so without nesting
        // only that object matches.
        criteria.add(HRestrictions.eq(criteria.getProperty("id"), filter.getObjectId()));

        if (!filter.isShowRelatedWithNested())
        {
            return criteria;
        }

        InNestedHelper helper = new InNestedHelper(sessionFactory, filter.getLinkAttrFqn());
        // With nesting, the criteria returned by InNestedHelper replaces the input and carries the
        // helper's restriction, so callers join further from it.
        Pair<HCriteria, HCriterion> result = helper.buildRestriction(criteria);
        criteria = result.getLeft();
        criteria.add(result.getRight());

        return criteria;

    }

}
