package ru.weldalix.metainfo.server.relations;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.relations.RelationWay;

public abstract class RelationHandlerBase<R extends Relation, T> implements IRelationHandler<R, T>
{
	/* (non-Javadoc)
	 * @see ru.weldalix.metainfo.server.relations.IRelationHandler#getRelated(T, ru.weldalix.metainfo.shared.elements.Relation, boolean, java.lang.Integer, ru.weldalix.core.shared.filters.IObjectFilter[])
	 */
	@Override
	public Collection<T> getRelated(T from, Relation relation, boolean outgoing, @Nullable Integer limit, IObjectFilter... filters)
	{
		// Varargs filters are wrapped in a list and passed to the Iterable overload.
		return getRelated(from, relation, outgoing, limit, Arrays.asList(filters));
	}

	public Collection<T> getRelated(T from, Relation relation, boolean outgoing, @Nullable Integer limit, Iterable<IObjectFilter> filters)
	{
		// Handlers that do not override this method throw whenever a limit is requested.
		throw new UnsupportedOperationException();
	}
	
	/* (non-Javadoc)
	 * @see ru.weldalix.metainfo.server.relations.IRelationHandler#getRelated(T, ru.weldalix.metainfo.shared.elements.Relation, boolean, ru.weldalix.core.shared.filters.IObjectFilter[])
	 */
	@Override
	public Collection<T> getRelated(T from, Relation relation, boolean outgoing, IObjectFilter... filters)
	{
		return getRelated(from, relation, outgoing, Arrays.asList(filters));
	}

	/**
	 * @param from  Объект, с которого осуществляется переход
	 * @param relation  Описатель связи
	 * @param outgoing    Флаг направления перехода по связи
	 * @param filters   Фильтры, которым должны удовлетворять объекты результирующие объекты
	 * @return          Список объектов, связанных с from описанной связью и удовлетворяющих указанным фильтрам
	 */
	public abstract Collection<T> getRelated(T from, Relation relation, boolean outgoing, Iterable<IObjectFilter> filters);

	@Override
	public Collection<T> getRelated(T from, RelationWay relationWay)
	{
		// The relation and its direction are taken from the way. An empty filter list means no
		// filtering.
		return getRelated(from, relationWay.getRelation(), relationWay.isOutgoing(), Collections.<IObjectFilter>emptyList());
	}

	@Override
	public Collection<T> getRelated(T from, RelationWay relationWay, Iterable<IObjectFilter> filters)
	{
		return getRelated(from, relationWay.getRelation(), relationWay.isOutgoing(), filters);
	}

	@Override
	public Collection<T> getRelated(T from, RelationWay relationWay, Iterable<IObjectFilter> filters, Order order, Integer firstResult, Integer maxResult)
	{
		return getRelated(from, relationWay.getRelation(), relationWay.isOutgoing(), filters, order, firstResult, maxResult);
	}

	/**
	 * The full form that every shorter overload funnels into. A null order means unsorted.
	 */
	protected abstract Collection<T> getRelated(T from, Relation relation, boolean outgoing, Iterable<IObjectFilter> filters, Order order, Integer firstResult, Integer maxResult);
	
}
