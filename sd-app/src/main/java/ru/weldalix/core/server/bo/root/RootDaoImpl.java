/*
 * Hibernate-backed data access for roots, built on the shared default DAO and bound to the root
 * class code. Creating builds a titled root and saves it. The core root is read through a cached
 * query. Id listing selects distinct ids under the given filters and paging.
 */
package ru.weldalix.core.server.bo.root;

import java.util.Collection;

import javax.annotation.Nullable;

import org.hibernate.Query;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.filters.IObjectFilter;

@Component
public class RootDaoImpl extends DefaultDao<Root> implements RootDao
{

    public RootDaoImpl()
    {
        super(Constants.Root.FQN);
    }

    @Override
    public Root create(String title)
    {
        Root obj = new Root();
        obj.setTitle(title);
        // Saves straight away and hands back the same instance, which now holds whatever state the
        // save assigned.
        save(obj);
        return obj;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public Root getCoreRoot()
    {
        // Reads all roots through a query cached in the "RootRegion" region and reduces the list
        // to its single element with unique.
        return (Root)unique(listCachable(createCriteria(), "RootRegion"));
    }

    @Override
    protected Query getlistIdsQuery(Iterable<IObjectFilter> filters, Collection<Order> orders, int firstResult,
            @Nullable Integer maxResults, @Nullable Long lastId)
    {
        // The orders and lastId arguments play no part here; ids come back as one distinct column,
        // paged by firstResult and maxResults.
        HCriteria criteria = createCriteria(filters, firstResult, maxResults);
        criteria.addColumn(criteria.getProperty("id"));
        criteria.setPredicate("distinct");
        return createQuery(criteria);
    }
}
