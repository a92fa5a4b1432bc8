package ru.weldalix.objectlist.client.mode.active.criteria;

import ru.weldalix.objectlist.shared.advlist.filtration.ListFilterBuilder;
import ru.weldalix.objectlist.shared.advlist.filtration.ListFilterBuilderContext;

/**
 * Фабрика построителей фильтров для списка
 */
public interface ListFilterBuilderFactory
{
    /**
     * создаёт построитель фильтров для списка по объекту тек. контекста
     */
    public ListFilterBuilder create(ListFilterBuilderContext filterBuilderContext);
}
