package ru.weldalix.core.server.orders;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Реализация ничего не делает
 */
public class NoOrderHandler extends DefaultOrderHandler
{
    /**
     * Конструктор
     * @param metaClass
     * @param ord правило сортировки
     * @param needAddColumn нужно ли добавлять поляв в запрос (только скаляры, т.к. коллекции делаются запросом)
     */
    public NoOrderHandler(MetaClass metaClass, Order ord, boolean needAddColumn)
    {
        super(metaClass, ord, needAddColumn);
    }

    /**
     * Adds no order at all, so sorting by this attribute is silently ignored; the id order is
     * still added by the service.
     */
    @Override
    public void apply(HCriteria criteria)
    {
    }
}
