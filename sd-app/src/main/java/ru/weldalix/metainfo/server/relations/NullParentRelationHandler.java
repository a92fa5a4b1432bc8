/*
 * Handles the relation type registered as "nullRelation", where the parent falls back to the core
 * root. Outgoing, it returns a one-element list: the object's "parent" attribute, or the core root
 * when the class lacks that attribute or its value is null. Incoming, it lists objects of the left
 * class. When that class has a parent attribute, it adds a ParentFilter built from the relation's
 * right class and a null parent value for the child class.
 */
package ru.weldalix.metainfo.server.relations;

import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.filters.Filters;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ParentFilter;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.Relation;

@Component
public class NullParentRelationHandler<T extends IUUIDIdentifiable> extends RelationHandlerBase<Relation, T>
{
	@Inject
	DaoFactory daoFactory;
	@Inject
	Filters filterService;
	@Inject
	MetainfoService metainfoService;
	@Inject
	RootDao rootDao;
	@Inject
	AccessorHelper accessorHelper;

	@Inject
	public NullParentRelationHandler(RelationService relationService)
	{
		relationService.registerRelationHandler("nullRelation", this);
	}

	@Override
	public Collection<T> getRelated(T from, Relation relation, boolean outgoing, Iterable<IObjectFilter> filters)
	{
		// Only this overload is overridden, so the limit-taking overload inherited from
		// RelationHandlerBase throws UnsupportedOperationException for this handler.
		return getRelated(from, relation, outgoing, filters, null, 0, DtoCriteria.NO_LIMIT);
	}

	@Override
	@SuppressWarnings({ "unchecked" })
	protected Collection<T> getRelated(T from, Relation relation, boolean outgoing, Iterable<IObjectFilter> filters, Order order, Integer firstResult, Integer maxResult)
	{
		if(outgoing)
		{
			MetaClass metaClass = metainfoService.getMetaClass(from);
			//если нет атрибута parent - возвращаем корень
			if(!metaClass.hasAttribute("parent"))
			{
				return Arrays.asList((T)rootDao.getCoreRoot());
			}
			T parent = (T)accessorHelper.getAttributeValue(from, "parent");
			if(parent == null)
			{
				// A null parent is replaced by the core root, so the outgoing result always has
				// exactly one element.
				parent = (T)rootDao.getCoreRoot();
			}
			return Arrays.asList(parent);
		}
		else
		{
			ClassFqn childFqn = relation.getLeft();
			@SuppressWarnings("rawtypes")
			IDao<T> dao = daoFactory.get(childFqn);
			MetaClass childMetaClass = metainfoService.getMetaClass(childFqn);
			// A class without a parent attribute gets no extra filter, so every left-class object
			// that matches the caller's filters is returned.
			if(childMetaClass.hasAttribute("parent"))
			{
				filters = Iterables.concat(filters, Arrays.asList(new ParentFilter().setParents(relation.getRight())
					.setChildrenParentEq(childFqn, null)));
			}
			
			// With an order, the overload that takes an order list is used; without one, the
			// shorter paging overload is used.
			if(order != null)
			{
				return dao.list(filters, Arrays.asList(order), firstResult, maxResult, null, false, "");
			}
			else
			{
				return dao.list(filters, firstResult, maxResult);
			}
		}
	}
}
