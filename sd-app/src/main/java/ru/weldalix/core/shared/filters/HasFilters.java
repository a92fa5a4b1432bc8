package ru.weldalix.core.shared.filters;

import java.util.List;

/**
 * Объект, содержащий вложенные фильтры
 */
public interface HasFilters
{
    /**
     * @return вложенные фильтры
     */
    List<IObjectFilter> getFilters();
}
