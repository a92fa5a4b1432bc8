/*
 * Script-facing factory that turns plain arguments into IFilter objects and keeps no state of its
 * own. Most methods pass their arguments straight into a new filter object. all() and none() hand
 * back shared INSTANCE objects. and(), or() and not() combine filters that must be IObjectFilter
 * instances. The two eq() overloads are the only methods that use the injected helpers: they turn
 * an attribute map into a DtoCriteria and reduce its filters to a single result. Several methods
 * cast interface arguments to concrete ClassFqn or AttributeFqn types, so callers must pass those
 * implementations or get a ClassCastException.
 */
package ru.weldalix.core.server.script.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.script.ApiUtils;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.AggregateAttrTitleNotContainsFilter;
import ru.weldalix.core.shared.filters.AllFilter;
import ru.weldalix.core.shared.filters.AndFilter;
import ru.weldalix.core.shared.filters.BackLinkFilter;
import ru.weldalix.core.shared.filters.BackLinkTitleFilter;
import ru.weldalix.core.shared.filters.CasesFilter;
import ru.weldalix.core.shared.filters.ContainsFilter;
import ru.weldalix.core.shared.filters.DateIntervalFilter;
import ru.weldalix.core.shared.filters.DescendantsFilter;
import ru.weldalix.core.shared.filters.ExceptFilter;
import ru.weldalix.core.shared.filters.FileFilter;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IFilter;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributeFilter;
import ru.weldalix.core.shared.filters.InAttributesChainFilter;
import ru.weldalix.core.shared.filters.InDirectAndBackLinkFilter;
import ru.weldalix.core.shared.filters.InDisconnectingStatesFilter;
import ru.weldalix.core.shared.filters.InequalityFilter;
import ru.weldalix.core.shared.filters.LastNDaysFilter;
import ru.weldalix.core.shared.filters.NoneFilter;
import ru.weldalix.core.shared.filters.NotFilter;
import ru.weldalix.core.shared.filters.OrFilter;
import ru.weldalix.core.shared.filters.ParentFilter;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.core.shared.filters.SimpleInFilter;
import ru.weldalix.core.shared.filters.SimplePropertiesFilter;
import ru.weldalix.core.shared.filters.SimpleSearchFilter;
import ru.weldalix.core.shared.filters.StateTitleFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.IAttrReference;
import ru.weldalix.metainfo.shared.IAttributeFqn;
import ru.weldalix.metainfo.shared.IClassFqn;

@Component
public class FiltersApi implements IFiltersApi
{
    /**
     * Used only by eq(String, Map), to turn the class string into an IClassFqn.
     */
    @Inject
    private ApiUtils apiUtils;

    /**
     * Used only by eq(IClassFqn, Map), to build the DtoCriteria whose filters make up the result.
     */
    @Inject
    private CommonUtils commonUtils;

    @Override
    public IFilter aggregateAttrTitleNotContains(String name, String value, boolean ignoreCase)
    {
        return new AggregateAttrTitleNotContainsFilter(name, value, ignoreCase);
    }

    @Override
    public IFilter all()
    {
        return AllFilter.INSTANCE;
    }

    /**
     * With no arguments this builds an AndFilter over a zero-length array. A null array throws
     * NullPointerException when its length is read.
     */
    @Override
    public IFilter and(IFilter... filters)
    {
        // The varargs array is copied into an IObjectFilter array, so every element must itself be
        // an IObjectFilter, or an ArrayStoreException is thrown at this line.
        return new AndFilter(Arrays.copyOf(filters, filters.length, IObjectFilter[].class));
    }

    @Override
    public IFilter attrContains(String name, Object value, boolean ignoreCase, boolean revert)
    {
        return new ContainsFilter(name, value, ignoreCase, revert);
    }

    @Override
    public IFilter attrsInequality(String name1, String op, String name2)
    {
        return new SimplePropertiesFilter(name1, op, name2);
    }

    @Override
    public IFilter attrValueEq(String name, Object value)
    {
        return new SimpleFilter(name, value);
    }

    /**
     * The not flag goes straight into SimpleInFilter together with the collection.
     */
    @Override
    public IFilter attrValueIn(String name, Collection<Object> value, boolean not)
    {
        return new SimpleInFilter(name, value, not);
    }

    @Override
    public IFilter backLinkAttrContains(String directLinkAttrCode,
            String objectId,
            ArrayList<String> dtObjects,
            boolean contains)
    {
        return new BackLinkFilter(directLinkAttrCode, objectId, dtObjects, contains);
    }

    @Override
    public IFilter backLinkAttrTitleContains(String directLinkAttrCode,
            String objectId,
            String titleValue,
            boolean contains)
    {
        return new BackLinkTitleFilter(directLinkAttrCode, objectId, titleValue, contains);
    }

    /**
     * Takes no arguments; ParentFilter is built with its no-argument constructor.
     */
    @Override
    public IFilter children()
    {
        return new ParentFilter();
    }

    @Override
    public String code()
    {
        return "filters";
    }

    @Override
    public IFilter dateAttrInInterval(String name, Date sdate, Date edate, boolean compareAsLong)
    {
        return new DateIntervalFilter(name, sdate, edate, compareAsLong);
    }

    /**
     * Reduces the criteria to the smallest result. An empty map returns NO_FILTER without calling
     * commonUtils, and so does a criteria with no filters. One filter is returned as it is,
     * without wrapping. Two or more are joined with Filters.and. For example, a map whose criteria
     * yields filters A and B gives and(A, B), while one yielding only A gives A itself. The fqn
     * must be a ClassFqn, or the cast throws ClassCastException.
     */
    @Override
    public IFilter eq(IClassFqn fqn, Map<String, Object> attributes)
    {
        if(ObjectUtils.isEmpty(attributes))
            return Filters.NO_FILTER;
        DtoCriteria criteria = commonUtils.getDtoCriteria((ClassFqn)fqn, attributes);
        Collection<IObjectFilter> filters = criteria.getFilters();
        if(ObjectUtils.isEmpty(filters))
            return Filters.NO_FILTER;
        else if(filters.size() == 1)
            return filters.iterator().next();
        else
            return Filters.and(filters);
    }

    /**
     * Resolves the class string through apiUtils.extractFqn, then follows the same reduction as
     * the IClassFqn overload.
     */
    @Override
    public IFilter eq(String fqn, Map<String, Object> attributes)
    {
        return eq(apiUtils.extractFqn(fqn), attributes);
    }

    /**
     * Both except overloads build an ExceptFilter, one from the object and one from a raw uuid
     * string.
     */
    @Override
    public IFilter except(IUUIDIdentifiable object)
    {
        return new ExceptFilter(object);
    }

    @Override
    public IFilter except(String uuid)
    {
        return new ExceptFilter(uuid);
    }

    /**
     * ancestorClassFqn must be a ClassFqn; other implementations fail the cast.
     */
    @Override
    public IFilter fqnAttrIsDescendantOf(String name, IClassFqn ancestorClassFqn, boolean includeAncestor)
    {
        return new DescendantsFilter(name, (ClassFqn)ancestorClassFqn, includeAncestor);
    }

    /**
     * attributeFqn must be an AttributeFqn; other implementations fail the cast.
     */
    @Override
    public IFilter hasAnyFile(IAttributeFqn attributeFqn)
    {
        return new FileFilter((AttributeFqn)attributeFqn);
    }

    /**
     * The raw List cast lets the IAttrReference list reach the constructor unchanged. This method
     * and inAttributesChainOfObjects differ only in the boolean flag, true here and false there.
     */
    @Override
    public IFilter inAttributesChainAreObjects(List<IAttrReference> attrChain)
    {
        return new InAttributesChainFilter((List)attrChain, true);
    }

    @Override
    public IFilter inAttributesChainOfObjects(List<IAttrReference> attrChain)
    {
        return new InAttributesChainFilter((List)attrChain, false);
    }

    @Override
    public IFilter inAttrValueOf(String objectId, String attribute, boolean not)
    {
        return new InAttributeFilter(objectId, attribute, not);
    }

    /**
     * The varargs ids reach CasesFilter as one String array; calling with no arguments passes an
     * empty array.
     */
    @Override
    public IFilter inCases(String... caseIds)
    {
        return new CasesFilter(caseIds);
    }

    @Override
    public IFilter inDirectAndBackLink(String objectId,
            String attrCode,
            boolean showRelatedWithNested,
            IAttributeFqn linkAttrFqn,
            String hierarchyAttrFqn)
    {
        // linkAttrFqn must be an AttributeFqn, while hierarchyAttrFqn is passed on as a plain
        // string.
        return new InDirectAndBackLinkFilter(objectId,
                attrCode,
                showRelatedWithNested,
                (AttributeFqn)linkAttrFqn,
                hierarchyAttrFqn);
    }

    @Override
    public IFilter inDisconnectingStates(IClassFqn masterSlaveFqn)
    {
        return new InDisconnectingStatesFilter((ClassFqn)masterSlaveFqn);
    }

    @Override
    public IFilter inequality(String name, String sign, Object value)
    {
        return new InequalityFilter(name, sign, value);
    }

    @Override
    public IFilter lastNDays(String name, long days)
    {
        return new LastNDaysFilter(name, days);
    }

    @Override
    public IFilter none()
    {
        return NoneFilter.INSTANCE;
    }

    /**
     * The argument must be an IObjectFilter, or the cast throws ClassCastException.
     */
    @Override
    public IFilter not(IFilter filter)
    {
        return new NotFilter((IObjectFilter)filter);
    }

    @Override
    public IFilter or(IFilter... filters)
    {
        // Like and(): each element must be an IObjectFilter, or the copy fails.
        return new OrFilter(Arrays.copyOf(filters, filters.length, IObjectFilter[].class));
    }

    /**
     * fqn must be a ClassFqn for the cast to succeed.
     */
    @Override
    public IFilter searchableAttributesContainString(String searchString, IClassFqn fqn)
    {
        return new SimpleSearchFilter(searchString, (ClassFqn)fqn);
    }

    @Override
    public IFilter stateTitleEq(Iterable<IClassFqn> fqns, String stateTitle)
    {
        return new StateTitleFilter(fqns, stateTitle);
    }

    /**
     * Unlike attrValueEq, this uses the three-argument SimpleFilter constructor, which carries the
     * ignoreCase flag.
     */
    @Override
    public IFilter stringAttrValueEq(String name, Object value, boolean ignoreCase)
    {
        return new SimpleFilter(name, value, ignoreCase);
    }
}
