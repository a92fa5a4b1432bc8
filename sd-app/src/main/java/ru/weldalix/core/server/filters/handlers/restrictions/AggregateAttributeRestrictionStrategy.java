/*
 * Turns filters, sorting and column requests on an aggregate attribute into HQL pieces. One
 * attribute value is spread over several reference sub-attributes, listed by
 * AggregateAttributeType.getAttributes(). Column and sort expressions are "case" chains that take
 * the first non-null sub-attribute in that list order. Equality and "in" both go to the
 * criteria-based eqInt, which left-joins every sub-attribute and compares ids. like and notLike on
 * the "title" sub-path go to likeInt and notLikeInt, which test titles across all joined
 * sub-attributes, while other sub-paths use the inherited logic.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.hquery.criterion.LikeCriterion;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;

/**
 * Класс, реализующий логику построения фильтров по аттрибутам {@link Constants.AggregateAttributeType#CODES}
 */
@Component
public class AggregateAttributeRestrictionStrategy extends AbstractRestrictionStrategy
{
    /**
     * Конструктор.
     */
    @Inject
    public AggregateAttributeRestrictionStrategy(RestrictionsFactory factory)
    {
    	super(factory, new Predicate<Attribute>()
        {
            @Override
            public boolean apply(@Nullable Attribute attr)
            {
                // The strategy applies only to non-null attributes whose type code is among the
                // aggregate codes; 200 is the priority handed to the factory.
                return null != attr && Constants.AggregateAttributeType.CODES.contains(attr.getType().getCode());
            }
        }, 200);
    }

    @Override
    public HColumn customizeProperty(HCriteria criteria, Attribute attr, String subAccessor)
    {    	 
    	// The sub-accessor is ignored. For sub-attributes A and B the result reads "(case when pA
    	// is not null then pA.id when pB is not null then pB.id else null end)", so the id of the
    	// first filled sub-attribute in declaration order wins, and an all-empty value yields
    	// null.
    	StringBuilder property = new StringBuilder();
    	property.append("(case ");
		AggregateAttributeType aggregateAt = (AggregateAttributeType)attr.getType().cast();
		for(AttributeDescription ad : aggregateAt.getAttributes())
		{
			String aggregatePropertyFqn = aggregateAt.getPropertyFqn(ad.getAttribute());									
			HProperty subAttrProperty = criteria.getProperty(aggregatePropertyFqn);
						
			property.append(" when ")
				.append(subAttrProperty)
				.append(" is not null then ")
				.append(subAttrProperty)
				.append(".id");
		}
        property.append(" else null end)");
        return HHelper.getColumn(property.toString());
    }

    @Override
    public HCriterion eq(HCriteria criteria, Attribute attr, String sub, Object value, boolean ignoreCase)
    {
    	// Both sub and ignoreCase are dropped here; the three-argument eqInt below takes the
    	// criteria, not a column, and builds its own joins.
    	return eqInt(criteria, attr, value);
    }
    
    @Override
    public HCriterion in(HCriteria criteria, Attribute attr, String sub, Object value)
    {
        // An "in" filter is treated the same as eq, since eqInt already turns a collection of
        // values into an or over them.
        return eqInt(criteria, attr, value);
    }

    @Override
    public HCriterion like(HCriteria criteria, Attribute attr, String sub, @Nullable Object value, boolean ignoreCase, boolean forceLeft)
    {
        // Only the "title" sub-path gets the per-sub-attribute search; any other sub-path,
        // including null, is handled by the base class against the case column from
        // customizeProperty.
        if ("title".equals(sub))
        {
        	//по заголовку поиск ведется среди всех податрибутов агрегирующего атрибута
        	return likeInt(criteria, attr, sub, value, ignoreCase);
        }
    	return super.like(criteria, attr, sub, value, ignoreCase, forceLeft);
    }

    @Override
    public HCriterion notLike(HCriteria criteria, Attribute attr, String sub, @Nullable Object value, boolean ignoreCase)
    {
        // Same split as in like: titles are negated per sub-attribute, and other sub-paths negate
        // the base like.
        if ("title".equals(sub))
        {
        	//см. AggregateAttributeRestrictionStrategy.like()
            return notLikeInt(criteria, attr, sub, value, ignoreCase);
        }
        return super.notLike(criteria, attr, sub, value, ignoreCase);
    }
    
    /**
     * The sub-path is ignored. Left joins keep rows whose sub-attributes are empty, and such rows
     * get a null sort key; the case tests the joined aliases, so the first filled sub-attribute
     * supplies the title.
     */
    @Override
    public Collection<HOrder> order(HCriteria criteria, Attribute attr, String sub, boolean isForward)
    {
    	//сортировка идет по параметру заголовок (title) первого заполненного податрибута
    	StringBuilder sortProperty = new StringBuilder();
    	sortProperty.append("(case ");

		AggregateAttributeType aggregateAt = (AggregateAttributeType)attr.getType().cast();		
		for(AttributeDescription ad : aggregateAt.getAttributes())
		{
			String aggregatePropertyFqn = aggregateAt.getPropertyFqn(ad.getAttribute());
			HCriteria subAttrProperty = criteria.addLeftJoin(aggregatePropertyFqn);									
			sortProperty.append(" when ")
        		.append(subAttrProperty.getAlias())
        		.append(" is not null then ")
        		.append(subAttrProperty.getAlias())
        		.append(".title");
		}
		sortProperty.append(" else null end)");
        HColumn column = HHelper.getColumn(sortProperty.toString());
        return Collections.singleton(isForward ? HOrder.asc(column) : HOrder.desc(column));
    }
    
    /**
     * Builds a restriction on the sub-attribute ids; value may be null, the string "null", or
     * something resolvValue turns into one or more AggregateContainer objects.
     */
    protected HCriterion eqInt(HCriteria criteria, Attribute attr, Object value)
    {
    	// Each sub-attribute is left-joined and its id property stored under the metaclass it
    	// refers to, so the branches below find the right column by the class of each value.
    	Map<ClassFqn, HProperty> aggregateProperies = Maps.newHashMap();
		AggregateAttributeType aggregateAt = (AggregateAttributeType)attr.getType().cast();		
		for(AttributeDescription ad : aggregateAt.getAttributes())
		{
			String aggregatePropertyFqn = aggregateAt.getPropertyFqn(ad.getAttribute());
			HCriteria subAttrProperty = criteria.addLeftJoin(aggregatePropertyFqn);									
			aggregateProperies.put(ad.getReferenceMetaClass(), subAttrProperty.getProperty("id"));
		}
        boolean isNull = null == value;

        // A null value means every sub-attribute id is null, so these checks are joined with and.
        if (isNull)
        {
        	List<HCriterion> properyIsNullRestrictions = Lists.newArrayList();
        	for(HProperty property : aggregateProperies.values())
        	{
        		properyIsNullRestrictions.add(HRestrictions.isNull(property));
        	}
            return HRestrictions.and(properyIsNullRestrictions);
        }

        List<HCriterion> aggrageteAttrRestrictions = Lists.newArrayList();
        
    	// The literal string "null" takes the else branch, which ORs an eqNullSafe against null
    	// for each sub-attribute instead of requiring all of them to be empty.
    	if(!"null".equals(value))
    	{
    		Object resolvedValue = this.resolvValue(attr, value);
	        if(!Collection.class.isInstance(resolvedValue))
	        {
	        	// A single resolved object is wrapped so both shapes go through the same
	        	// collection loop.
	        	resolvedValue = Collections.singleton(resolvedValue);
	        }
	        Collection<?> resolvedCollection = (Collection<?>) resolvedValue;
	        if (resolvedCollection.isEmpty())
	        {
	            return HRestrictions.alwaysFalse();
	        }
	        if("client".equals(attr.getCode()) && ru.weldalix.core.shared.Constants.ServiceCall.FQN.equals(attr.getDeclaredMetaClass()))
	        {
	        	//для аттрибута client у обращения из каждого значения берется один под-аттрибут (сотрудник, если он
	        	//задан), условия по всем значениям связываются через или(or). В запрос включаются только те
	        	//под-аттрибуты, для которых есть колонка.
	        	for(Object containerObject : resolvedCollection)
	    		{
	    			AggregateContainer container = (AggregateContainer) containerObject;
	    			// The employee is chosen when set; otherwise the first entry of the container
	    			// map is used, so the result then depends on that map's iteration order.
	    			// Values whose class has no joined sub-attribute add no condition.
	    			IUUIDIdentifiable filterProperty = null == container.getEmployee() ? container.asMap().values().iterator().next() : container.getEmployee();
	    			ClassFqn containerFqn = ((IHasMetaInfo)filterProperty).getMetaClass().fqnOfClass();
	    			HProperty property = aggregateProperies.get(containerFqn);
	    			if(null != property)
	    			{
	    				aggrageteAttrRestrictions.add(HRestrictions.eq(property, filterProperty.getUUID()));
	    			}
	    		}
	        	return HRestrictions.or(aggrageteAttrRestrictions);
	        }
	        else
	        {
	        	//для каждого значения условия по его под-аттрибутам разных классов связываются через и(and),
	        	//а условия по разным значениям - через или(or)
	        	for(Object containerObject : resolvedCollection)
	    		{
	        		List<HCriterion> subAttributes = Lists.newArrayList();
	        		Set<ClassFqn> unprocessedAttributes = Sets.newHashSet();
	    			AggregateContainer container = (AggregateContainer) containerObject;
	    			for(IUUIDIdentifiable property : container.asMap().values())
	    			{
	    				// Entries without metainfo have no class to look up and are skipped.
	    				if(!IHasMetaInfo.class.isInstance(property))
	    				{
	    					continue;
	    				}
	    				ClassFqn containerFqn = ((IHasMetaInfo)property).getMetaClass().fqnOfClass();
	    				// Set.add returns false for a class already seen, so only the first entry
	    				// of each class in a container is compared. Example: a container with X of
	    				// class C1 and Y of class C2 gives and(C1 join id = X, C2 join id = Y),
	    				// and two containers give an or of two such groups.
	    				if(unprocessedAttributes.add(containerFqn))
	    				{
	    					HProperty subAttrProperty = aggregateProperies.get(containerFqn);
	    					if(null == subAttrProperty)
	    					{
	    						continue;
	    					}
	    					subAttributes.add(HRestrictions.eq(subAttrProperty, property.getUUID()));
	    				}
	    			}
        			// An and list is added only when some sub-attribute of the container has
        			// a column.
        			if(!subAttributes.isEmpty())
        			{
        				aggrageteAttrRestrictions.add(HRestrictions.and(subAttributes));
        			}
	    		}
	        	// When no container produced any condition, the filter matches nothing.
	        	if(aggrageteAttrRestrictions.isEmpty())
	        	{
	        		return HRestrictions.alwaysFalse();
	        	}
	    	}
    	}
    	else
    	{
    		for (ClassFqn aggregateProperyClassFqn : aggregateProperies.keySet())
			{
				HProperty aggregatePropery = aggregateProperies.get(aggregateProperyClassFqn);
    			aggrageteAttrRestrictions.add(HRestrictions.eqNullSafe(aggregatePropery, null));
			}
    	}
    	
        return HRestrictions.or(aggrageteAttrRestrictions);
    }
    
    /**
     * Matches rows where the title of any sub-attribute contains the value.
     */
    protected HCriterion likeInt(HCriteria criteria, Attribute attr, String sub, @Nullable Object value, boolean ignoreCase)
    {
        if (!"title".equals(sub))
        {
            return HRestrictions.alwaysFalse();
        }

    	// With forceTitle set, the value is resolved through the "string" resolver into a
    	// one-element set or null. That result only serves as an emptiness check, since the
    	// pattern below is the raw value cast to String.
    	Collection<String> resolvedValue = (Collection<String>) this.resolvValueRaw(attr,value,true);
        if (CollectionUtils.isEmpty(resolvedValue))
        {
            return HRestrictions.alwaysFalse();
        }
        
		AggregateAttributeType aggregateAt = (AggregateAttributeType)attr.getType().cast();
		List<HCriterion> subAttributeRestrictions = Lists.newArrayListWithCapacity(3);
		for(AttributeDescription ad : aggregateAt.getAttributes())
		{
			StringBuilder sbSubAttributeProperty = new StringBuilder();
			String aggregatePropertyFqn = aggregateAt.getPropertyFqn(ad.getAttribute());
			HCriteria subAttrProperty = criteria.addLeftJoin(aggregatePropertyFqn);
			sbSubAttributeProperty.append(subAttrProperty.getAlias()).append(".title");
			// For each sub-attribute the title must be non-null and contain the value
			// (MATCH_MODE_BOTH). These checks are ORed, so one matching sub-attribute is enough.
			subAttributeRestrictions.add(HRestrictions.and(
	    			HRestrictions.isNotNull(HHelper.getColumn(sbSubAttributeProperty.toString())),
	    			HRestrictions.like(HHelper.getColumn(sbSubAttributeProperty.toString()), (String)value, LikeCriterion.MATCH_MODE_BOTH, ignoreCase)));
		}
        return HRestrictions.or(subAttributeRestrictions);
    }
    
    /**
     * Inverse of likeInt: keeps rows where no filled sub-attribute has a matching title.
     */
    protected HCriterion notLikeInt(HCriteria criteria, Attribute attr, String sub, Object value, boolean ignoreCase)
    {
        if (!"title".equals(sub))
        {
            return HRestrictions.alwaysFalse();
        }

		AggregateAttributeType aggregateAt = (AggregateAttributeType)attr.getType().cast();
        List<HCriterion> notNulHCriterions = Lists.newArrayListWithCapacity(2);
    	Collection<String> resolvedValue = (Collection<String>) this.resolvValueRaw(attr,value,true);
    	// With an empty resolved value, the filter only requires that at least one sub-attribute
    	// is filled, tested on its joined id.
    	if (CollectionUtils.isEmpty(resolvedValue))
    	{
    		for(AttributeDescription ad : aggregateAt.getAttributes())
    		{
    			StringBuilder sbId = new StringBuilder();
    			String aggregatePropertyFqn = aggregateAt.getPropertyFqn(ad.getAttribute());
    			HCriteria subAttrProperty = criteria.addLeftJoin(aggregatePropertyFqn);
    			sbId.append(subAttrProperty.getAlias()).append(".id");
    			notNulHCriterions.add(HRestrictions.isNotNull(HHelper.getColumn(sbId.toString())));
    		}
    		return HRestrictions.or(notNulHCriterions);
    	}
    	
        
		List<HCriterion> subAttributeRestrictions = Lists.newArrayListWithCapacity(3);
		for(AttributeDescription ad : aggregateAt.getAttributes())
		{
			StringBuilder sbSubAttributeProperty = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			String aggregatePropertyFqn = aggregateAt.getPropertyFqn(ad.getAttribute());
			HCriteria subAttrProperty = criteria.addLeftJoin(aggregatePropertyFqn);
			sbSubAttributeProperty.append(subAttrProperty.getAlias()).append(".title");
			sbId.append(subAttrProperty.getAlias()).append(".id");
			// A sub-attribute passes when its title does not contain the value or when it is empty
			// (null id). Because of the and over all sub-attributes, every filled one must fail
			// the match. Example: titles "abc" and empty with value "b": the first gives false on
			// both sides, so the row is dropped.
			subAttributeRestrictions.add(HRestrictions.or(
					HRestrictions.not(HRestrictions.like(HHelper.getColumn(sbSubAttributeProperty.toString()), (String)value, LikeCriterion.MATCH_MODE_BOTH, ignoreCase)),
					HRestrictions.isNull(HHelper.getColumn(sbId.toString()))));
		}
        return HRestrictions.and(subAttributeRestrictions);
    }

    /**
     * Вызывает {@link ResolverUtils#resolvCollection(String, Object)}.
     */
    protected <T> T resolvValue(Attribute attr, Object value)
    {
        if (null == value)
        {
            return null;
        }
        // The "aggregate" resolver code is used whatever the attribute, and the result is cast to
        // the type the caller expects.
        return (T)this.resolverUtils.resolvCollection("aggregate", value);
    }

}
