/*
 * Turns an attribute-chain filter into query criterions on the caller's criteria. In direct mode
 * the chain is walked forward from the queried objects themselves. In inverse mode a new source of
 * the chain's start class is walked forward and its end is matched back to the queried objects by
 * id. getCriterions creates a fresh Builder per call; the Builder reads the filter into its
 * fields, dispatches in build() and gathers criterions in results. With a nested relation the
 * chain is split at hierIndex, one side goes into a subquery that feeds a hierarchical join over
 * the relation's link attribute, and joinChain may set optimizeFinalJoin, which
 * createEndCriterions reads afterwards.
 */
package ru.weldalix.core.server.filters.handlers;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.server.filters.Filters;
import ru.weldalix.core.server.filters.ICriteriaFilterHandler;
import ru.weldalix.core.server.filters.IFilterHandler;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.AndFilter;
import ru.weldalix.core.shared.filters.HasFilters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributesChainFilter2;
import ru.weldalix.core.shared.filters.NotFilter;
import ru.weldalix.core.shared.filters.OrFilter;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Обработчик фильтра по цепочке атрибутов (в прямом и обратном направлении).
 */
@ObjectFilterHandler(filters = {InAttributesChainFilter2.class})
public class InAttributesChainFilterHandler2 extends AbstractCriteriaFilterHandler<InAttributesChainFilter2>
{
    // Creates the handlers that createFilters uses to compile start-of-chain and end-of-chain
    // filters.
    @SuppressWarnings("unused")
    @Inject
    private Filters filters;

    // Loads the chain's first object by UUID in calculateStartFqn.
    @SuppressWarnings("unused")
    @Inject
    private IPrefixObjectLoaderService objectLoader;

    // Holds the state of one getCriterions call; its field initializers read the outer filter when
    // the Builder is constructed.
    private class Builder
    {
        /**
         * The caller's criteria: direct chains start on it, and inverse chains end by equating its
         * id with the id of the chain's last alias.
         */
        private HCriteria main;
        /** 
        * В методе {@link #startHier(ru.weldalix.core.server.hquery.HCriteria, ru.weldalix.metainfo.shared.ClassFqn)}
        * хранит v1 для того чтобы построить запрос:
        * <pre>
        * {@code
        *    select v1
        *    from Folder::none v0, CC::none v1
        *    where v1.<hier> = v0
        *        and v0.id = y0.id
        *        and v1.id in (
        *            select v1.id
        *            from Folder::none v1
        *            where v1.parent = '016e3a80-1fbb-11e7-4622-05005fee5014'
        *        )
        *        and v1.parent.id = x0.id
        * }
        * </pre>
        * а в методе {@link #endHier(ru.weldalix.core.server.hquery.HCriteria, ru.weldalix.metainfo.shared.ClassFqn)} этот
        * запрос используется внутри:
        * <pre>
        * {@code
        *    select v3, v2
        *    from Folder::none v2, Folder::none v3
        *    where v3.<hier> = v2
        *        and v2.id = x1.id
        *        and v3.id in (
        *            select v1
        *            from Folder::none v0, CC::none v1
        *            where v1.<hier> = v0
        *                and v0.id = y0.id
        *                and v1.id in (
        *                    select v1.id
        *                    from Folder::none v1
        *                    where v1.parent = '016e3a80-1fbb-11e7-4622-05005fee5014'
        *                )
        *                and v1.parent.id = x0.id
        *        )
        *        and v3.parent.id = x1.id
        * }
        * </pre>
        */
        private HCriteria start;
        /**
         * Field initializers run in declaration order, and startFqn's initializer calls
         * calculateStartFqn, which reads direct and attrChain, so those two must stay declared
         * above it.
         */
        private boolean direct = filter.isDirectChain();
        private boolean hasNested = filter.getRelationWithNested() != null;
        private List<AttrReference> attrChain = filter.getAttrChain();
        /**
         * Null for an empty chain; the final-join optimisation needs the last attribute's code and
         * type.
         */
        private AttrReference lastAttrRef = attrChain.isEmpty() ? null : attrChain.get(attrChain.size() - 1);
        /**
         * Position in attrChain where the hierarchy step is inserted: 0 means before the first
         * attribute, otherwise one past the hierarchy attribute's index; it is set only in the
         * constructor and only when hasNested.
         */
        private int hierIndex;
        /**
         * Set by joinChain when it skips joining the last attribute; createEndCriterions then
         * restricts that attribute's id column instead of applying end filters on a joined alias.
         */
        private boolean optimizeFinalJoin = false;
        //результат (возвращается в getCriterions(HCriteria criteria))
        List<HCriterion> results = new ArrayList<HCriterion>();

        /**
         * Класс, от которого начинается цепочка (start).
         * Если задан UUID первого объекта цепочки и класс первого атрибута не входит в иерархию его класса,
         * стартом становится класс этого объекта.
         */
        private ClassFqn startFqn = calculateStartFqn();

        Builder(HCriteria main)
        {
            this.main = main;
            if (hasNested)
            {
                String hierAttr = filter.getRelationWithNested().getHierarchyAttrFqn();
                // The literal currentObject places the hierarchy on the start class itself, before
                // any attribute is joined.
                if ("currentObject".equals(hierAttr))
                {
                    hierIndex = 0;
                }
                else
                {
                    AttrReference ref = AttrReference.parse(hierAttr);
                    hierIndex = attrChain.indexOf(ref);
                    if (hierIndex < 0)
                    {
                        throw new IllegalStateException("Hierarchy attribute does not contains in chain");
                    }
                    else
                    {
                        // Example: for chain [a, b, c] with hierarchy attribute b, indexOf gives 1
                        // and the increment gives 2, so a and b are joined before the hierarchy
                        // and c after it.
                        hierIndex++;
                    }
                }
            }
        }

        void build()
        {
            if (direct)
            {
                buildDirect();
            }
            else
            {
                buildInverse();
            }
        }

        /**
         * Narrows the current alias to a case class by adding a second source of that class and
         * equating the two ids; it returns the new source, so later joins start from it.
         */
        private HCriteria addCaseRestriction(HCriteria criteria, ClassFqn fqn)
        {
            HColumn prevId = criteria.getProperty("id");
            criteria = criteria.addSource(fqn.toString());
            criteria.add(HRestrictions.eqProperty(prevId, criteria.getProperty("id")));
            return criteria;
        }

        /**
         * Start filters are compiled against startFqn's metaclass and added to whichever criteria
         * holds the chain's first class; an empty list adds nothing.
         */
        private void applyStartFilters(HCriteria criteria)
        {
            if (!filter.getStartOfChainFilters().isEmpty())
            {
                criteria.add(createFilters(criteria, startFqn, filter.getStartOfChainFilters()));
            }
        }

        /**
         * Start filters go on main because main is the start of a direct chain. Without a nested
         * relation the whole chain is left-joined and the final join may be skipped. With one,
         * only the attributes before hierIndex are joined here; the rest are inner-joined inside
         * the subquery from startHier, which also receives the end criterions.
         */
        private void buildDirect()
        {
            HCriteria chain = main;
            applyStartFilters(chain);
            chain = joinChain(chain, 0, hasNested ? hierIndex : attrChain.size(), !hasNested, true);
            if (hasNested)
            {
                // The hierarchy runs over the class reached so far: startFqn when the hierarchy
                // comes first, otherwise the target class of the attribute just before hierIndex.
                ClassFqn fqn = hierIndex == 0 ? startFqn : getTargetFqn(hierIndex - 1);
                start = startHier(chain, fqn);
                start = joinChain(start, hierIndex, attrChain.size(), true, false);
                // End criterions go into the subquery here, not into results; results already hold
                // the hierarchy links that startHier added.
                start.add(createEndCriterions(start));
            }
            else
            {
                results.addAll(createEndCriterions(chain));
            }
        }

        /**
         * Main is the end of the chain here. A separate source of startFqn is walked forward with
         * inner joins; with a nested relation this is the subquery from startHier joined up to
         * hierIndex and wrapped by endHier. End filters are applied to the last alias, and its id
         * is equated with main's id. No call in this direction requests the final-join
         * optimisation.
         */
        private void buildInverse()
        {
            HCriteria chain = main;

            if (hasNested)
            {
                start = startHier(chain, startFqn);// создаем подзапрос
                applyStartFilters(start);
                start = joinChain(start, 0, hierIndex, false, false);
                ClassFqn fqn = hierIndex == 0 ? startFqn : getTargetFqn(hierIndex - 1);
                // endHier must run after the subquery joins, because it closes start by making it
                // select its id column.
                chain = endHier(chain, fqn);
            }
            else
            {
                chain = chain.addSource(startFqn.toString());
                applyStartFilters(chain);
            }
            chain = joinChain(chain, hasNested ? hierIndex : 0, attrChain.size(), false, false);
            results.addAll(createEndCriterions(chain));
            results.add(HRestrictions.eqProperty(main.getProperty("id"), chain.getProperty("id")));
        }

        /**
         * Определяет класс, от которого начинается цепочка (start)
         */
        private ClassFqn calculateStartFqn()
        {
            // Example: a chain whose first attribute belongs to class A, with a first-chain object
            // of class B whose hierarchy lacks A, starts at B; if B's hierarchy contains A, A is
            // kept.
            ClassFqn fqn = attrChain.isEmpty() ? null : attrChain.get(0).getClassFqn();
            if (InAttributesChainFilterHandler2.this.filter.getFirstChainUuid() != null)
            {
                IUUIDIdentifiable source = objectLoader
                        .get(InAttributesChainFilterHandler2.this.filter.getFirstChainUuid());
                if (fqn == null)
                {
                    // With an empty chain, the loaded object's own class is the start.
                    return metainfoService.getClassFqn(source);
                }
                MetaClassImpl mc = (MetaClassImpl)metainfoService.getMetaClass(source);
                if (!mc.getFqnHierarchy().contains(fqn))
                {
                    fqn = mc.getFqn();
                }
            }
            // Falls back to the handled metaclass only for direct or empty chains; an inverse
            // chain whose first attribute has no class keeps null.
            return (fqn == null && (direct || attrChain.isEmpty())) ? metaClass.getFqn() : fqn;
        }

        /**
         * The choice depends on optimizeFinalJoin, so this must be called after the joinChain call
         * that could set it.
         */
        private List<HCriterion> createEndCriterions(HCriteria criteria)
        {
            if (optimizeFinalJoin)
            {
                return createFinalEqUuidRestriction(criteria);
            }
            else
            {
                return createFiltersAtEndOfChain(criteria);
            }
        }

        /**
         * Создает критерии фильтров конца цепочки для конечного класса цепочки.
         * @param criteria - критерия последнего звена цепочки
         */
        private List<HCriterion> createFiltersAtEndOfChain(HCriteria criteria)
        {
            // An empty chain ends where it starts, so the handled metaclass is used there.
            int last = attrChain.size() - 1;
            ClassFqn lastMetaClass = attrChain.isEmpty() ? metaClass.getFqn() : getTargetFqn(last);
            return createFilters(criteria, lastMetaClass, filter.getEndOfChainFilters());
        }

        /**
         * Строит критерий для наложения условия связи по ID последнего атрибута
         * @param chain - критерия, к которой не присоединен последний атрибут цепочки
         */
        private List<HCriterion> createFinalEqUuidRestriction(HCriteria chain)
        {
            // The criteria still points at the link before the last attribute, so the id is
            // reached through the property path code.id instead of a join.
            HProperty idColumn = chain.getProperty(lastAttrRef.getAttrCode() + ".id");
            return buildFinalEqUuidRestriction(idColumn, filter.getEndOfChainFilters());
        }

        /**
         * Used only for inverse chains. It makes start select its ids and adds a hierarchical
         * source of fqn whose start rows are those ids and whose levels connect through the nested
         * relation's link attribute. It returns that source, so the rest of the chain joins from
         * it; for direct chains the criteria comes back unchanged.
         */
        private HCriteria endHier(HCriteria criteria, ClassFqn fqn)
        {
            if (!direct)
            {
                start.addColumn(start.getProperty("id"));
                HCriteria hier = criteria.addSource(fqn.toString());
                HCriteria hierJoin = hier.createHierarchyJoin();
                hier.add(HRestrictions.eqProperty(hierJoin.getProperty("id"), hier.getProperty("id")));
                hier.setStartCriterion(HRestrictions.inSubquery(start, hier.getProperty("id")));
                hier.setConnectCriterion(HRestrictions.eqProperty(hierJoin, hier
                        .getProperty(filter.getRelationWithNested().getLinkAttrFqn().getCode())));
                return hier;
            }
            else
            {
                return criteria;
            }
        }

        private ClassFqn getTargetFqn(int idx)
        {
            AttrReference ref = attrChain.get(idx);
            // Index 0 uses startFqn as the host class, because calculateStartFqn may replace the
            // first attribute's class with the first object's class.
            return getTargetClassFqn(idx == 0 ? startFqn : ref.getClassFqn(), ref.getAttrCode());
        }

        /**
         * Joins the attributes in the index range [from, to) one after another and returns the
         * last alias; an empty range returns the input criteria.
         */
        private HCriteria joinChain(HCriteria criteria, int from, int to, boolean tryToOptimizeFinalJoin,
                boolean joinLeft)
        {
            for (int i = from; i < to; i++)
            {
                AttrReference attrRef = attrChain.get(i);
                ClassFqn fqn = attrRef.getClassFqn();
                // The first attribute is skipped because its class is already the source or
                // startFqn.
                if (i != 0 && fqn != null && fqn.isCase())
                {
                    // ограничиваем критерию типом
                    criteria = addCaseRestriction(criteria, fqn);
                }

                // последний атрибут: проверяем, можно ли не присоединять его
                if (tryToOptimizeFinalJoin && i + 1 == attrChain.size() && shouldOptimizeEndChain())
                {
                    // условие будет наложено на id последнего атрибута без join
                    optimizeFinalJoin = true;
                    // Returning before the join leaves criteria on the previous link; since i is
                    // the chain's last index, no later attribute is lost.
                    return criteria;
                }
                // Only the first segment in buildDirect requests left joins; every other call
                // passes false and gets inner joins.
                criteria = joinLeft ? criteria.addLeftJoin(attrRef.getAttrCode())
                        : criteria.addInnerJoin(attrRef.getAttrCode());
            }
            return criteria;
        }

        /**
         * True when every end filter reduces to UUID comparisons and the last attribute holds a
         * single object reference, so comparing its id column is enough.
         */
        private boolean shouldOptimizeEndChain()
        {
            return filtersContainsOnlyEqUuid(filter.getEndOfChainFilters())
                    && isAttrSingleUuidentifiableType(lastAttrRef);
        }

        /**
         * Creates a subquery over fqn in main's context. For direct chains the subquery selects
         * ids, and the current criteria becomes hierarchical: its start rows are anchor objects
         * whose ids are in the subquery, and its levels connect through the link attribute. Two
         * results tie the hierarchy join and the anchor to the current alias by id. For inverse
         * chains only the bare subquery is returned, and endHier does the linking.
         */
        private HCriteria startHier(HCriteria criteria, ClassFqn fqn)
        {
            HCriteria sub = HHelper.createOverCriteria(main).addSource(fqn.toString());
            if (direct)
            {
                sub.addColumn(sub.getProperty("id"));
                HCriteria anchor = criteria.addSource(fqn.toString());
                HCriteria hierJoin = anchor.createHierarchyJoin();
                results.add(HRestrictions.eqProperty(hierJoin.getProperty("id"), criteria.getProperty("id")));
                results.add(HRestrictions.eqProperty(anchor.getProperty("id"), criteria.getProperty("id")));
                // начало иерархии - объекты из подзапроса
                criteria.setStartCriterion(HRestrictions.inSubquery(sub, anchor.getProperty("id")));
                // связь уровней иерархии по атрибуту связи
                criteria.setConnectCriterion(HRestrictions.eqProperty(hierJoin,
                        anchor.getProperty(filter.getRelationWithNested().getLinkAttrFqn().getCode())));
            }
            return sub;
        }
    }

    // A new Builder per call keeps optimizeFinalJoin, start and results from carrying over between
    // queries.
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        Builder builder = new Builder(criteria);
        builder.build();
        return builder.results;
    }

    /**
     * Строит условия на id последнего атрибута цепочки по фильтрам конца цепочки
     * @param idColumn - колонка id последнего атрибута цепочки
     * @param filters - конечные условия цепочки
     */
    private List<HCriterion> buildFinalEqUuidRestriction(HColumn idColumn, List<IObjectFilter> filters)
    {
        // Mirrors the filter tree onto the id column. Or and And combine their children's
        // criterions, and Not negates only its first child's criterion. A SimpleFilter compares
        // the id with its value, or tests for null when the value is null; any other filter type
        // throws. Example: Or(UUID = x, UUID = null) becomes "id = x or id is null".
        List<HCriterion> result = Lists.newArrayList();
        for (IObjectFilter filtr : filters)
        {
            if (filtr instanceof OrFilter)
            {
                List<HCriterion> criterions = buildFinalEqUuidRestriction(idColumn, ((OrFilter)filtr).getFilters());
                result.add(HRestrictions.or(criterions));
            }
            else if (filtr instanceof AndFilter)
            {
                List<HCriterion> criterions = buildFinalEqUuidRestriction(idColumn, ((AndFilter)filtr).getFilters());
                result.add(HRestrictions.and(criterions));
            }
            else if (filtr instanceof NotFilter)
            {
                List<HCriterion> criterions = buildFinalEqUuidRestriction(idColumn, ((NotFilter)filtr).getFilters());
                result.add(HRestrictions.not(criterions.get(0)));
            }
            else if (filtr instanceof SimpleFilter)
            {
                SimpleFilter<?> simpleFilter = (SimpleFilter<?>)filtr;
                HCriterion idCrit = simpleFilter.value == null ? HRestrictions.isNull(idColumn)
                        : HRestrictions.eq(idColumn, simpleFilter.value);
                result.add(idCrit);
            }
            else
            {
                throw new IllegalStateException("SimpleFilter expected only!");
            }
        }
        return result;
    }

    // Creates handlers for the filters against fqn's metaclass and concatenates each handler's
    // criterions for the given criteria; the cast throws ClassCastException for a handler that is
    // not an ICriteriaFilterHandler.
    private List<HCriterion> createFilters(HCriteria criteria, ClassFqn fqn, List<IObjectFilter> chainFilters)
    {
        List<IFilterHandler> subHandlers = filters.createHandlers(metainfoService.getMetaClass(fqn), chainFilters);
        List<HCriterion> crits = Lists.newArrayList();
        for (IFilterHandler h : subHandlers)
        {
            List<HCriterion> criterions = ((ICriteriaFilterHandler)h).getCriterions(criteria);
            crits.addAll(criterions);
        }
        return crits;
    }

    // Checks recursively that every leaf is a SimpleFilter named UUID; any other leaf type gives
    // false, and an empty list gives true.
    private boolean filtersContainsOnlyEqUuid(List<IObjectFilter> filters)
    {
        for (IObjectFilter lastChainFilter : filters)
        {
            if (lastChainFilter instanceof HasFilters)
            {
                if (!filtersContainsOnlyEqUuid(((HasFilters)lastChainFilter).getFilters()))
                {
                    return false;
                }
            }
            else if (lastChainFilter instanceof SimpleFilter)
            {
                SimpleFilter<?> simpleFilter = (SimpleFilter<?>)lastChainFilter;
                if (!"UUID".equals(simpleFilter.name))
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Возвращает FQN типа
     * @param hostFqn - FQN типа, атрибут которого обрабатывает данный метод
     * @param attrCode - код атрибута
     * @return FQN типа, соответствующий атрибуту
     */
    private ClassFqn getTargetClassFqn(ClassFqn hostFqn, String attrCode)
    {
        // Reads the related class of an object-typed attribute; the attribute's type must cast to
        // ObjectAttributeType.
        return ((ObjectAttributeType)metainfoService.getMetaClass(hostFqn).getAttribute(attrCode).getType().cast())
                .getRelatedMetaClass();
    }

    // Returns false for a null reference or for a reference without a class; otherwise checks the
    // attribute's type code against Constants.SINGLE_UUIDIDENTIFIABLE_TYPES.
    private boolean isAttrSingleUuidentifiableType(AttrReference attrRef)
    {
        if (null == attrRef || null == attrRef.getClassFqn())
        {
            return false;
        }
        String attrTypeCode = metainfoService.getMetaClass(attrRef.getClassFqn()).getAttribute(attrRef.getAttrCode())
                .getType().getCode();
        return Constants.SINGLE_UUIDIDENTIFIABLE_TYPES.contains(attrTypeCode);
    }
}
