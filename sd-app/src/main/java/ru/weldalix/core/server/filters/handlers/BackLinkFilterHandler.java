package ru.weldalix.core.server.filters.handlers;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.BackLinkFilter;

/**
 * Обработчик фильтра содержанию обранной связи
 */
@ObjectFilterHandler(filters = BackLinkFilter.class)
public class BackLinkFilterHandler extends AbstractBackLinkFilterHandler<BackLinkFilter>
{
    /**
     * Возвращает кастомный критерий для двухобщего условия поиска
     */
    @Override
    protected HCriterion getCustomCriteria(HCriteria subCriteria)
    {
        // Only linked objects whose id is in filter.dtObjects count toward the exists check.
        return HRestrictions.in(subCriteria.getProperty("id"), filter.dtObjects);
    }
}
