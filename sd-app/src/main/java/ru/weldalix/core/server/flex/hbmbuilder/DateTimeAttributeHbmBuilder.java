/*
 * Maps "dateTime" attributes to a single column of Hibernate type timestamp, supporting
 * uniqueness.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;

@AttrStrategyComponent(types = {"dateTime"})
public class DateTimeAttributeHbmBuilder extends AbstractSimpleAttributeHbmBuilder
{
    public DateTimeAttributeHbmBuilder()
    {
        super("timestamp", true);
    }
}
