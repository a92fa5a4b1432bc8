package ru.weldalix.objectlist.client.mode.active.criteria;

import com.google.inject.ImplementedBy;

import java.util.List;

import ru.weldalix.core.shared.criteria.Order;

/**
 * Интерфейс генератора сортировки пользователя для критерия
 */
@ImplementedBy(ListSortOrderFactoryImpl.class)
public interface ListSortOrderFactory
{
    /**
     * Возвращает список сортировок, сконфигурированных пользователем.
     *
     * @return
     * список сортировок
     */
    List<Order> create();
}
