package ru.weldalix.core.server.filters;

import com.google.common.base.Predicate;

/**
 * Интфейс для фильтров, отфильтровующих коллекцию предикатом
 */
public interface IPredicateFilterHandler<T> extends IFilterHandler, Predicate<T>
{

}
