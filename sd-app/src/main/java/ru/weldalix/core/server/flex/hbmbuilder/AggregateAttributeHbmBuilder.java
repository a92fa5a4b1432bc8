/*
 * Strategy for "aggregate" and "responsible" attributes: writes nothing into the class mapping,
 * reports no columns and no unique support, and names aggregateAccessor as its accessor.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Построитель hbm-описания для агрегирующих ссылок.
 */
@AttrStrategyComponent(types = {"aggregate", "responsible"})
public class AggregateAttributeHbmBuilder extends EmptyPropertyAttributeHbmBuilder
{
    @Override
    public String getAccessor()
    {
        return "aggregateAccessor";
    }

    @Override
    public List<String> getColumnNames(Attribute attribute)
    {
        return Collections.emptyList();
    }

    @Override
    public boolean isSupportUnique()
    {
        return false;
    }

}
