package ru.weldalix.objectlist.client.mode.active.criteria;

import com.google.inject.ImplementedBy;

import java.util.List;

import ru.weldalix.core.shared.filters.IObjectFilter;

/**
 * Интерфейс генератора фильтров для списка объектов на основании пользовательских фильтров в настройках
 */
@ImplementedBy(ListFilterFilterFactoryImpl.class)
public interface ListFilterFilterFactory
{
    /**
     * @return список фильтров для объекта
     */
    List<IObjectFilter> create();
}
