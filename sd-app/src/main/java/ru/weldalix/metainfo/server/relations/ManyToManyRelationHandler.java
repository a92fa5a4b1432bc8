/*
 * Resolves many-to-many relations for the relation walkers and registers itself with the relation
 * service under the type key "manyToMany". Every public getRelated overload funnels into the
 * protected seven-argument method. An outgoing lookup reads the collection attribute straight off
 * the source object. An incoming lookup queries the left class for objects whose attribute equals
 * the source. When the source belongs to a batch load, one query fetches related UUIDs for the
 * whole batch and the batch loader caches them. Later calls in that batch only read their own
 * entry of that map.
 */
package ru.weldalix.metainfo.server.relations;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.AbstractDao;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.DaoHelper;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.mapper.BatchPropertyLoader;
import ru.weldalix.core.server.orders.OrderHandlerService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.HasAttributeName;
import ru.weldalix.metainfo.shared.elements.ManyToManyRelation;
import ru.weldalix.metainfo.shared.elements.Relation;

@Component
public class ManyToManyRelationHandler<T extends IUUIDIdentifiable> extends RelationHandlerBase<Relation, T>
{
	@Inject
	private MetainfoService metainfoService;
	@Inject
	private AccessorHelper accessorHelper;
	@Inject
	private DaoHelper daoHelper;
	@Inject
	protected OrderHandlerService orderHandler;
	@Inject
	private BatchPropertyLoader batchLoader;
	@Inject
	protected DaoFactory daoFactory;
	
	@Inject
	public ManyToManyRelationHandler(RelationService relationService)
	{
		// Registration runs in the constructor, so the handler can be looked up by type once the
		// container builds it; the key must equal the relation's getType value.
		relationService.registerRelationHandler("manyToMany", this);
	}

	@Override
	public Collection<T> getRelated(T from, Relation relation, boolean outgoing, @Nullable Integer limit, Iterable<IObjectFilter> filters)
	{
		// The limit becomes the maximum result count, with no order and a start position of 0.
		return getRelated(from, relation, outgoing, filters, null, 0, limit);
	}

	@Override
	public Collection<T> getRelated(T from, Relation relation, boolean outgoing, Iterable<IObjectFilter> filters)
	{
		// With no limit given, DtoCriteria.NO_LIMIT is passed as the maximum.
		return getRelated(from, relation, outgoing, DtoCriteria.NO_LIMIT, filters);
	}

	@Override
	protected Collection<T> getRelated(T from, Relation relation, boolean outgoing, Iterable<IObjectFilter> filters, Order order, Integer firstResult, Integer maxResult)
	{
		if(outgoing)
		{
			// The outgoing path returns the attribute value itself, cast to a collection, so
			// filters, order and paging have no effect here.
			return (Collection<T>)accessorHelper.getAttributeValue(from, ((ManyToManyRelation)relation).getAttribute());
		}
		
		ClassFqn currentFqn = relation.getLeft();
		// An abstract left class is never queried, so incoming lookups on it return an empty list.
		if(metainfoService.getMetaClass(currentFqn).isAbstract())
		{
			return Collections.emptyList();
		}
		
		List<Order> orders = (order != null) ? Lists.newArrayList(order) : Collections.emptyList();
		String attr = ((HasAttributeName)relation).getAttribute();
		if (!batchLoader.isBatchLoad(from))
		{
			// The attribute-equals-source filter is appended to the caller's filters, so a result
			// has to satisfy both.
			Iterable<IObjectFilter> filter = Iterables.concat(filters, Collections.singleton(Filters.eq(attr, from)));
			
			AbstractDao<T> dao = (AbstractDao<T>)daoFactory.get(currentFqn);
			return dao.list(filter, orders, firstResult, maxResult, null, true, null);
		}
	
		// The cache key depends on the attribute and the left class, so every object of the batch
		// shares one result map for this relation.
		String propertyKey = getBatchPropertyKey(attr) + "#" + currentFqn;
	
		Map<String, ArrayList<String>> values = batchLoader.getProperty(propertyKey);
		// A null map means no earlier call in this batch has computed this relation yet, so the
		// whole batch is queried once here and later calls reuse the stored map.
		if (values == null)
		{
			Collection<T> batch = batchLoader.getBatch();
			ClassFqn relatedFqn = relation.getRight();
			values = daoHelper.getRelated(batch, currentFqn, relatedFqn, attr, filters, orders, firstResult, maxResult, true);
			// The set drops UUIDs that several sources share before the single load.
			daoHelper.list(Sets.newHashSet(Iterables.concat(values.values()))); // прогружаем batch
			batchLoader.setProperty(propertyKey, values);
		}
	
		String uuid = from.getUUID();
		// A source with no entry in the map gets an empty list rather than null.
		ArrayList<String> resultUUIDs = (values.containsKey(uuid)) ? values.get(uuid) : Lists.<String>newArrayList();
	
		return (Collection<T>) daoHelper.list(resultUUIDs);
	}

	private String getBatchPropertyKey(String attr)
	{
		return "manyToMany#" + attr;
	}
}
