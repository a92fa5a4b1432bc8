/*
 * Placeholder handler for NoFilter that serves both ways a filter can be applied. As a criteria
 * handler it leaves the query untouched and returns no criteria. As a predicate it accepts every
 * object. It keeps no state, so init with any metaclass or filter changes nothing.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filters.ICriteriaFilterHandler;
import ru.weldalix.core.server.filters.IPredicateFilterHandler;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.NoFilter;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Фильтр заглушка
 */
@ObjectFilterHandler(filters = NoFilter.class)
public class NoFilterHandler implements ICriteriaFilterHandler, IPredicateFilterHandler<Object>
{
    @Override
    public void apply(HCriteria criteria)
    {
        // ничего не делаем
    }

    /**
     * Условие всегда возвращает <b>true</b>
     */
    @Override
    public boolean apply(Object input)
    {
        // Any input passes, null included, because the argument is never read.
        return true;
    }

    /**
     * Метод возвращает пустые критерии
     */
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        return Collections.emptyList();
    }

    /**
     * Пустой метод
     */
    @Override
    public void init(MetaClass metaClass, IObjectFilter filter)
    {
    }
}
