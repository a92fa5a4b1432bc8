/*
 * Applies a list of sort rules to a query criteria. For each rule it asks the factory for a
 * handler and runs it at once, so the criteria gets its orders in the list's sequence. It then
 * adds an ascending sort on "id" unless the criteria already sorts by that property, so rows that
 * tie on every rule still come back in a fixed order.
 */
package ru.weldalix.core.server.orders;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Сервис для создания текущих обработчиков сортировки
 */
@Component
public class OrderHandlerServiceImpl implements OrderHandlerService
{

    @Inject
    OrderHandlerFactory factory;

    @Override
    public void applyToCriteria(HCriteria criteria, MetaClass metaClass, Iterable<Order> orders)
    {
        // The short form always asks handlers to add each sorted property as a column of the query
        // as well.
        applyToCriteria(criteria, metaClass, orders, true);
    }
    
    @Override
    public void applyToCriteria(HCriteria criteria, MetaClass metaClass, Iterable<Order> orders, boolean needAddColumn)
    {
        // A null list is accepted, and then only the id sort is added.
        if (orders != null)
        {
            for (Order ord : orders)
            {
                factory.create(metaClass, ord, needAddColumn).apply(criteria);
            }
        }
        // sort by id by default
        HProperty idColumn = criteria.getProperty("id");
        if (!criteria.hasOrder(idColumn))
        {
            criteria.addOrder(HOrder.asc(idColumn));
        }
    }

}
