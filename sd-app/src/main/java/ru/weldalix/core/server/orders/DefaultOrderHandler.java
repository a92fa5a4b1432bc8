package ru.weldalix.core.server.orders;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.filters.handlers.restrictions.RestrictionsFactory;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Реализация применения к критериям метода сортировки
 * 
 * Поддерживает  все типы аттрибутов
 */
public class DefaultOrderHandler implements OrderHandler
{
    /**
     * Fields are set only by the constructor; the handler is built per sort rule and then injected
     * by the factory.
     */
    protected final Order ord;
    protected final MetaClass metaClass;
    
    boolean needAddColumn;

    /**
     * конструтор
     * 
     * @param metaClass
     * @param ord правило сортировки
     * @param needAddColumn нужно ли добавлять поляв в запрос (только скаляры, т.к. коллекции делаются запросом)
     */
    public DefaultOrderHandler(MetaClass metaClass, Order ord, boolean needAddColumn)
    {
        this.metaClass = metaClass;
        this.ord = ord;
        this.needAddColumn = needAddColumn;
    }

    @Inject
    RestrictionsFactory restrictionsFactory;

    @Override
    public void apply(HCriteria criteria)
    {
        Attribute attribute = metaClass.getAttribute(ord.name);
        // The attribute's restriction strategy decides which orders one rule expands to, so a
        // single rule can add several orders.
        Collection<HOrder> orders = restrictionsFactory.getStrategy(attribute).order(criteria, attribute, ord.asc);

        for (HOrder o : orders)
        {
            criteria.addOrder(o);
            // Each order's property is also added as a column when needAddColumn is set, so the
            // selected columns follow the sort order.
            if (needAddColumn)
            {
                criteria.addColumn(o.getProperty());
            }
        }
    }

}
