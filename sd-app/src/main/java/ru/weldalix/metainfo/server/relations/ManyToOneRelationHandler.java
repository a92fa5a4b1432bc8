/*
 * Resolves many-to-one relations and registers under the type key "manyToOne". All public
 * overloads funnel into the protected seven-argument method. Outgoing returns the one object the
 * source's attribute references. Incoming lists objects of the left class whose attribute points
 * at the source. For a source in a batch load, the related UUIDs for the whole batch are fetched
 * once and cached in the batch loader, and each call then loads only its own UUIDs from that map.
 */
package ru.weldalix.metainfo.server.relations;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.DaoHelper;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.mapper.BatchPropertyLoader;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ManyToOneRelation;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.Relation;

@Component
public class ManyToOneRelationHandler<T extends IUUIDIdentifiable> extends RelationHandlerBase<Relation, T>
{
    @Inject
    private DaoFactory daoFactory;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private AccessorHelper accessorHelper;
    @Inject
    private BatchPropertyLoader batchLoader;
    @Inject
    private DaoHelper daoHelper;

    @Inject
    public ManyToOneRelationHandler(RelationService relationService)
    {
        // The registration key must equal the relation's getType value, because RelationService
        // looks handlers up by it.
        relationService.registerRelationHandler("manyToOne", this);
    }

    @Override
    public Collection<T> getRelated(T from, Relation relation, boolean outgoing, @Nullable Integer limit, Iterable<IObjectFilter> filters)
    {
        // The limit is used as the maximum result count, with no order and a start position of 0.
        return getRelated(from, relation, outgoing, filters, null, 0, limit);
    }

    @Override
    public Collection<T> getRelated(T from, Relation relation, boolean outgoing, Iterable<IObjectFilter> filters)
    {
        // With no limit given, DtoCriteria.NO_LIMIT is passed.
        return getRelated(from, relation, outgoing, DtoCriteria.NO_LIMIT, filters);
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected Collection<T> getRelated(T from, Relation relation, boolean outgoing, Iterable<IObjectFilter> filters, Order order, Integer firstResult, Integer maxResults)
    {
        if(outgoing)
        {
            // Outgoing gives the single referenced object. If the attribute is null, the list
            // is empty.
            T value = (T)accessorHelper.getAttributeValue(from, ((ManyToOneRelation)relation).getAttribute());
            return value == null ? Collections.<T>emptyList() : Collections.singletonList(value);
        }

        ClassFqn currentFqn = relation.getLeft();
        // An abstract left class has no instances to list, so the incoming path returns empty
        // before any query.
        MetaClass metaClass = metainfoService.getMetaClass(relation.getLeft());
        String attr = ((ManyToOneRelation)relation).getAttribute();
        if(metaClass.isAbstract())
        {
            return Collections.emptyList();
        }

        // The DAO takes a list of orders, so a single order is wrapped in a list, and null becomes
        // an empty list.
        List<Order> orders = (order != null) ? Lists.newArrayList(order) : Collections.emptyList();

        if (!batchLoader.isBatchLoad(from))
        {
            IDao<T> dao = daoFactory.get(currentFqn);
            // The SimpleFilter keeps only left-class objects whose attribute equals from; it is
            // added to the caller's filters, not put in their place.
            filters = Iterables.concat(filters, Arrays.asList(new SimpleFilter(attr, from)));
            return dao.list(filters, orders, firstResult, maxResults, null, true, null);
        }

        // The key depends on the left class and the attribute, so every object of the batch shares
        // one cached map per class and attribute.
        String propertyKey = getBatchPropertyKey(currentFqn + "#" + attr);

        Map<String, ArrayList<String>> values = batchLoader.getProperty(propertyKey);
        // Only the first call in a batch finds no map; it queries every batch member at once, so N
        // sources cost one query rather than N.
        if (values == null)
        {
            Collection<T> batch = batchLoader.getBatch();
            ClassFqn relatedFqn = relation.getRight();
            values = daoHelper.getRelated(batch, currentFqn, relatedFqn, attr, filters, orders, firstResult, maxResults, true);
            // Removing repeated UUIDs with a set means each shared target is loaded only once.
            daoHelper.list(Sets.newHashSet(Iterables.concat(values.values()))); // прогружаем batch
            batchLoader.setProperty(propertyKey, values);
        }

        String uuid = from.getUUID();
        // A source absent from the map, which means it has no referrers under the filters, gets an
        // empty list.
        ArrayList<String> resultUUIDs = (values.containsKey(uuid)) ? values.get(uuid) : Lists.<String>newArrayList();

        return (Collection<T>) daoHelper.list(resultUUIDs);
    }

    private String getBatchPropertyKey(String attr)
    {
        // With a left class whose fqn prints as "a" and the attribute "b", the key is
        // "manyToOne#a#b"; the many-to-many handler orders its parts differently.
        return "manyToOne#" + attr;
    }
}
