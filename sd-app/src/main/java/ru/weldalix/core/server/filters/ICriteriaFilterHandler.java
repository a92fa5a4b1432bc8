package ru.weldalix.core.server.filters;

import java.util.List;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;

/**
 * Intfc for handlers which are able to prepare criterions for criteria query
 */
public interface ICriteriaFilterHandler extends IFilterHandler
{
    /**
     * Applies filter to criteria
     */
    void apply(HCriteria criteria);

    /**
     * Возвращает список критериев, сформированных на основе данного фильтра и привязанных к
     * критериям запроса, переданным первым аргументом.
     */
    List<HCriterion> getCriterions(HCriteria criteria);
}
