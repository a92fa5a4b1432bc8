package ru.weldalix.core.server.orders;

import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Фабирка для создания обработчика правила сортировки
 */
public interface OrderHandlerFactory
{
    /**
     * создать сортировщик для правила
     * @param metaClass класс для поиска аттрибута
     * @param order правило сортировки
     * @param needAddColumn нужно ли добавлять поле к критерии
     * @return сортировщик
     */
    OrderHandler create(MetaClass metaClass, Order order, boolean needAddColumn);
}
