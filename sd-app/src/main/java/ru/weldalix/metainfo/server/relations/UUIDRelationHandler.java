/*
 * Resolves objects linked through an attribute that stores a UUID, and registers with the relation
 * service under the "uuidRelation" type. Outgoing lookups read the UUID held in the source
 * object's attribute and load that single object through the prefix object loader. Incoming
 * lookups query the DAO of the relation's left metaclass for objects whose attribute holds the
 * source's UUID, adding a UUIDFilter to the caller's filters. The short overload delegates to the
 * full one with no order, offset 0 and no limit.
 */
package ru.weldalix.metainfo.server.relations;

import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.filters.Filters;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.UUIDFilter;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.UUIDRelation;

/**
 * Класс для работы с uuid-связью
 */
@Component
public class UUIDRelationHandler<T extends IUUIDIdentifiable> extends RelationHandlerBase<Relation, T>
{
    @Inject
    DaoFactory daoFactory;

    @Inject
    Filters filterService;
    @Inject
    MetainfoService metainfoService;
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    IPrefixObjectLoaderService objectLoaderService;

    /**
     * Constructor
     * @param relationService
     */
    @Inject
    public UUIDRelationHandler(RelationService relationService)
    {
        // Registering in the constructor makes the handler available to the relation service as
        // soon as the bean is built, keyed by this type code.
        relationService.registerRelationHandler("uuidRelation", this);
    }

    @Override
    public Collection<T> getRelated(T from, Relation relation, boolean outgoing, Iterable<IObjectFilter> filters)
    {
        // Offset 0 with NO_LIMIT returns every match.
        return getRelated(from, relation, outgoing, filters, null, 0, DtoCriteria.NO_LIMIT);
    }

    @Override
    protected Collection<T> getRelated(T from,
                                       Relation relation,
                                       boolean outgoing,
                                       Iterable<IObjectFilter> filters,
                                       Order order,
                                       Integer firstResult,
                                       Integer maxResults)
    {
        // Outgoing means the source holds the reference itself, so filters, order and paging are
        // not applied here and the result has at most one element.
        if (outgoing)
        {
            // The cast expects every relation routed to this handler to be a UUIDRelation whose
            // attribute value is a String.
            String uuid = (String)accessorHelper.getAttributeValue(from, ((UUIDRelation)relation).getAttribute());
            // A null attribute value means there is no link, so an empty immutable list is
            // returned and nothing is loaded.
            if (uuid == null)
                return Collections.emptyList();
            return Arrays.asList(objectLoaderService.<T>load(uuid));
        }
        else
        {
            // For an abstract left metaclass, no DAO is queried and the result is empty.
            if (metainfoService.getMetaClass(relation.getLeft())
                    .isAbstract())
                return Collections.emptyList();
            IDao<T> dao = daoFactory.get(relation.getLeft());
            // With an order, the longer list overload is used and its remaining arguments are
            // null, false and an empty string. Without an order, the plain paged overload is used.
            if (order != null)
            {
                return dao.list(Iterables.concat(filters,
                        Arrays.asList(new UUIDFilter(from, ((UUIDRelation)relation).getAttribute()))),
                        Arrays.asList(order), firstResult, maxResults, null, false, "");

            }
            return dao.list(Iterables.concat(filters,
                    Arrays.asList(new UUIDFilter(from, ((UUIDRelation)relation).getAttribute()))),
                    firstResult, maxResults);
        }
    }
}
