package ru.weldalix.core.server.filters.handlers;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.hibernate.SessionFactory;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.filters.Filters;
import ru.weldalix.core.server.filters.ICriteriaFilterHandler;
import ru.weldalix.core.server.filters.IFilterHandler;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.AndFilter;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributesChainFilter;
import ru.weldalix.core.shared.filters.NotFilter;
import ru.weldalix.core.shared.filters.OrFilter;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Хендлер для InAttributesChainFilter
 *
 */
@ObjectFilterHandler(filters = {InAttributesChainFilter.class})
@SuppressWarnings("synthetic-access")
public class InAttributesChainFilterHandler extends AbstractCriteriaFilterHandler<InAttributesChainFilter>
{
    @Inject
    private SessionFactory sessionFactory;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private Filters filters;
    @Inject
    private IPrefixObjectLoaderService prefixObjectLoaderService;
    @Inject
    private MetainfoServiceBean metainfoServiceBean;

    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        // выстраиваем цепочку джоинов от объекта-источника до объекта, на который нужно повесить фильтр
        HCriteria chain = initChain(criteria);
        // Start-of-chain filters are attached to the outer criteria, not the chain, because they
        // are returned rather than added to the chain.
        HCriterion startChainCriterion = applyFiltersAtStartOfChain(chain);
        if (startChainCriterion != null)
        {
            criteria.add(startChainCriterion);
        }

        // The hierarchy code "currentObject" means the nested relation applies to the start object
        // before any attribute is joined.
        if (filter.getRelationWithNested() != null && "currentObject".equals(filter
                .getRelationWithNested().getHierarchyAttrFqn()))
        {
            chain = addRelatedWithNestedRestriction(chain);
        }

        for (int i = 0; i < filter.getAttrChain().size(); i++)
        {
            AttrReference ref = filter.getAttrChain().get(i);
            // The first link's class is already the chain source, so only later case-typed links
            // need a separate source.
            if (i != 0 && ref.getClassFqn().isCase())
            {
                // если звено относится к типу, сначала присоединяем тип отдельным источником
                chain = addCaseRestriction(chain, ref);
            }
            if (!(filter.isDirectChain() && i == filter.getAttrChain().size() - 1
                    && endFiltersOnlySimpleEqUuid()))
            {
                chain = joinAttr(ref, chain);
            }
            if (needBuildRelatedWithNested(ref))
            {
                chain = addRelatedWithNestedRestriction(chain);
            }
        }
        HCriterion eq = addFinalRestriction(chain, criteria);
        return Collections.singletonList(eq);
    }

    /**
     * Присоединяет тип звена цепочки отдельным источником с условием равенства идентификаторов.
     */
    private HCriteria addCaseRestriction(HCriteria chain, AttrReference ref)
    {
        HColumn chainId = chain.getProperty("id");
        chain = chain.addSource(ref.getClassFqn().toString());
        chain.add(HRestrictions.eqProperty(chainId, chain.getProperty("id")));
        return chain;
    }

    /**
     * Оптимизированное добавление условия для фильтров конца цепочки, содержащих только сравнение по UUID
     */
    private HCriterion addFinalEqUuidRestriction(HCriteria chain)
    {
        // Assumes a non-empty attribute chain; an empty one fails with an index error here and in
        // applyFiltersAtEndOfChain.
        AttrReference lastAttrReference = filter.getAttrChain().get(filter.getAttrChain().size() - 1);
        HProperty idColumn = chain.getProperty(lastAttrReference.getAttrCode() + ".id");
        HProperty parentIdColumn = null;
        HCriteria parentChain = null;
        List<HCriterion> crits = Lists.newArrayList();
        for (IObjectFilter lastChainFilter : filter.getEndOfChainFilters())
        {
            // Safe cast only because the caller checked that every end filter is a simple UUID
            // filter; an And, Or or Not filter at this level would throw ClassCastException.
            SimpleFilter<?> simpleFilter = (SimpleFilter<?>)lastChainFilter;
            // Если это множественные - нужно использовать id самого элемента атрибута, а не того, в чем он лежит
            HProperty column = idColumn;
            if (Constants.MULTY_UUIDIDENTIFIABLE_TYPES.contains(metainfoService
                    .getMetaClass(lastAttrReference.getClassFqn())
                    .getAttribute(lastAttrReference.getAttrCode()).getType().getCode()))
            {
                // The collection join is created once and reused by every UUID filter, so several
                // filters test the same element row.
                if (parentIdColumn == null)
                {
                    parentChain = chain.addLeftJoin(lastAttrReference.getAttrCode());
                    parentIdColumn = parentChain.getProperty("id");
                }
                column = parentIdColumn;
            }
            if (simpleFilter.value == null)
            {
                crits.add(HRestrictions.isNull(column));
            }
            else
            {
                crits.add(HRestrictions.eq(column, simpleFilter.value));
            }
        }
        // No end-of-chain filters means the chain alone decides, so the result is always true.
        if (crits.isEmpty())
        {
            return HRestrictions.alwaysTrue();
        }
        else if (crits.size() == 1)
        {
            return crits.iterator().next();
        }
        else
        {
            return HRestrictions.and(crits);
        }
    }

    /**
     * Добавляет условие, установленное на последнее звено цепочки (если есть).
     * 
     * @param chain
     *            текущая цепочка
     * @param criteria
     *            корень
     */
    private HCriterion addFinalRestriction(HCriteria chain, HCriteria criteria)
    {
        // Direct chains with UUID-only end filters skip the last join and compare the reference id
        // column directly.
        if (filter.isDirectChain() && endFiltersOnlySimpleEqUuid())
        {
            return addFinalEqUuidRestriction(chain);
        }
        else
        {
            HCriterion result = applyFiltersAtEndOfChain(chain);
            // In non-direct mode the chain is a separate source, so without this equality it would
            // form an unrestricted cross product with the root.
            if (!filter.isDirectChain())
            {
                // связываем цепочку с корнем по идентификатору
                result = HRestrictions.and(result, HRestrictions.eqProperty(criteria.getProperty("id"),
                        chain.getProperty("id")));
            }
            return result;
        }
    }

    /**
     * Добавляет к цепочке условие связи с вложенными объектами.
     * 
     * @param chain
     *            цепочка, к которой нужно добавить условие
     */
    private HCriteria addRelatedWithNestedRestriction(HCriteria chain)
    {
        InNestedHelper helper = new InNestedHelper(sessionFactory, filter.getRelationWithNested()
                .getLinkAttrFqn());
        Pair<HCriteria, HCriterion> result = helper.buildRestriction(chain);
        chain = result.getLeft();
        chain.add(result.getRight());
        return chain;
    }

    private HCriterion applyFilters(HCriteria criteria, ClassFqn fqn, List<IObjectFilter> chainFilters)
    {
        List<IFilterHandler> subHandlers = filters.createHandlers(metainfoService.getMetaClass(fqn),
                chainFilters);
        List<HCriterion> crits = Lists.newArrayList();
        for (IFilterHandler h : subHandlers)
        {
            List<HCriterion> criterions = ((ICriteriaFilterHandler)h).getCriterions(criteria);
            // Each handler's list is AND-ed, and then all handlers are AND-ed together.
            crits.add(HRestrictions.and(criterions));
        }
        return HRestrictions.and(crits);
    }

    /**
     * Добавляет фильтры, относящиеся к концу цепочки
     * 
     * @param criteria
     */
    private HCriterion applyFiltersAtEndOfChain(HCriteria criteria)
    {
        // fqn класса последнего звена цепочки
        ClassFqn lastChainFqn = getAttrChainFqn(filter.getAttrChain().size() - 1);
        // класс, на который ссылается атрибут последнего звена
        ClassFqn lastMetaClass = ((ObjectAttributeType)metainfoService
                .getMetaClass(lastChainFqn)
                .getAttribute(filter.getAttrChain().get(filter.getAttrChain().size() - 1)
                        .getAttrCode())
                .getType().cast()).getRelatedMetaClass();

        return applyFilters(criteria, lastMetaClass, filter.getEndOfChainFilters());
    }

    /**
     * Добавляет фильтры, относящиеся к началу цепочки
     * 
     * @param criteria
     */
    private HCriterion applyFiltersAtStartOfChain(HCriteria criteria)
    {
        if (filter.getStartOfChainFilters().isEmpty())
        {
            // Null tells the caller not to add anything, which differs from an always-true
            // criterion.
            return null;
        }
        // берем класс первого звена цепочки
        ClassFqn fromFqn = getAttrChainFqn(0);
        return applyFilters(criteria, fromFqn, filter.getStartOfChainFilters());
    }

    // True only if every filter, at any nesting depth, is a SimpleFilter named "UUID"; an empty
    // list also returns true.
    private boolean filtersContainsOnlyEqUuid(List<IObjectFilter> filters)
    {
        for (IObjectFilter lastChainFilter : filters)
        {
            if (lastChainFilter instanceof AndFilter)
            {
                if (!filtersContainsOnlyEqUuid(((AndFilter)lastChainFilter).getFilters()))
                    return false;
            }
            else if (lastChainFilter instanceof OrFilter)
            {
                if (!filtersContainsOnlyEqUuid(((OrFilter)lastChainFilter).getFilters()))
                    return false;
            }
            else if (lastChainFilter instanceof NotFilter)
            {
                if (!filtersContainsOnlyEqUuid(((NotFilter)lastChainFilter).getFilters()))
                    return false;
            }
            else if (lastChainFilter instanceof SimpleFilter)
            {
                SimpleFilter<?> simpleFilter = (SimpleFilter<?>)lastChainFilter;
                if (!"UUID".equals(simpleFilter.name))
                    return false;
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    private boolean endFiltersOnlySimpleEqUuid()
    {
        for (IObjectFilter f : filter.getEndOfChainFilters())
        {
            if (!(f instanceof SimpleFilter))
                return false;
        }
        return filtersContainsOnlyEqUuid(filter.getEndOfChainFilters());
    }

    private ClassFqn getAttrChainFqn(int pos)
    {
        ClassFqn fqn = filter.getAttrChain().get(pos).getClassFqn();
        // When a start object is given, its own class is used if the link class is null or not
        // among the object's class hierarchy.
        if (pos == 0 && filter.getFirstChainUuid() != null)
        {
            IUUIDIdentifiable src = prefixObjectLoaderService.get(filter.getFirstChainUuid());
            if (fqn == null)
            {
                fqn = metainfoServiceBean.getClassFqn(src);
            }
            else
            {
                MetaClassImpl mc = metainfoServiceBean.getMetaClass(src);
                if (!mc.getFqnHierarchy().contains(fqn))
                {
                    fqn = mc.getFqn();
                }
            }
        }
        return fqn;
    }

    /**
     * Подготавливает цепочку.
     * 
     * При directChain начальным звеном цепочки является сам корневой критерий.
     * Иначе начальное звено добавляется источником по классу нулевого звена цепочки
     * (с учетом объекта firstChainUuid, если он задан).
     * 
     * @return критерий начального звена цепочки.
     */
    private HCriteria initChain(HCriteria criteria)
    {
        if (filter.isDirectChain())
        {
            return criteria;
        }
        else
        {
            ClassFqn fromFqn = getAttrChainFqn(0);
            return criteria.addSource(fromFqn.toString());
        }
    }

    /**
     * Присоединяет очередное звено цепочки.
     * 
     * При directChain, если это последнее звено и фильтры конца цепочки содержат только сравнение по UUID,
     * джоин не делается.
     * 
     * @param ref
     *            ссылка на поле (напр. "ACase.refByAttr")
     * @param chain
     *            текущая цепочка
     */
    private HCriteria joinAttr(AttrReference ref, HCriteria chain)
    {
        if (filter.isDirectChain())
        {
            // indexOf relies on equals; repeated references are handled by the caller, which skips
            // the last link itself.
            if (filter.getAttrChain().indexOf(ref) == filter.getAttrChain().size() - 1
                && endFiltersOnlySimpleEqUuid())
            {
                return chain;
            }
            // Left join in direct mode keeps root rows whose reference is empty; otherwise an
            // inner join drops them.
            return chain.addLeftJoin(ref.getAttrCode());
        }
        else
        {
            return chain.addInnerJoin(ref.getAttrCode());
        }
    }

    private boolean needBuildRelatedWithNested(AttrReference ref)
    {
        // Compares the "class.attribute" string form of the link with the configured hierarchy
        // attribute.
        return filter.getRelationWithNested() != null &&
               ObjectUtils.equals(
                 AttributeFqn.toString(ref.getClassFqn(), ref.getAttrCode()),
                 filter.getRelationWithNested().getHierarchyAttrFqn());
    }
}
