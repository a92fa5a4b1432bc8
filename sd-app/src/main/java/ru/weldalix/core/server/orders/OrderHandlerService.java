package ru.weldalix.core.server.orders;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Сервис для создания текущих обработчиков сортировки
 */
public interface OrderHandlerService
{
    /**
     * Сформировать правила сортировки для критерий по метаклассу и списку правил сортировки
     * 
     * @param criteria
     * @param metaClass
     * @param orders
     */
    void applyToCriteria(HCriteria criteria, MetaClass metaClass, Iterable<Order> orders);
    
    /**
     * Сформировать правила сортировки для критерий по метаклассу и списку правил сортировки
     * 
     * @param criteria
     * @param metaClass
     * @param orders
     * @param needAddColumn
     */
    void applyToCriteria(HCriteria criteria, MetaClass metaClass, Iterable<Order> orders, boolean needAddColumn);
}
