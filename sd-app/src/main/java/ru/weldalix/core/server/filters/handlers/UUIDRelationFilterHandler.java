/*
 * Matches objects whose named attribute, optionally through its sub-property, equals the filter's
 * parent UUID. The attribute's restriction strategy resolves the column or join alias, and a plain
 * equality is then applied to it. The result is always a one-element list.
 */
package ru.weldalix.core.server.filters.handlers;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.filters.UUIDFilter;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Обработчик для UUID фильтра
 */
@ObjectFilterHandler(filters = UUIDFilter.class)
public class UUIDRelationFilterHandler extends AbstractNamedFilterHandler<UUIDFilter>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        Attribute attribute = getAttribute();
        HColumn alias = restrictionsFactory.getStrategy(attribute).customizeProperty(criteria, attribute, getSubProperty());
        return Collections.singletonList(HRestrictions.eq(alias, filter.parentUUID));
    }
}
