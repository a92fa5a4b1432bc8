/*
 * Maps "date" attributes to one column of Hibernate type date, supporting uniqueness.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;

@AttrStrategyComponent(types = {"date"})
public class DateAttributeHbmBuilder extends AbstractSimpleAttributeHbmBuilder
{
    public DateAttributeHbmBuilder()
    {
        super("date", true);
    }
}
