/*
 * Maps "dtInterval" attributes to one column converted by DateTimeIntervalUserType, without unique
 * support. Its getAccessor override returns the same flexAccessor that the base class returns.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import ru.weldalix.common.server.hibernate.DateTimeIntervalUserType;
import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;

/**
 * Хранение типа данных интервал.
 */
@AttrStrategyComponent(types = {"dtInterval"})
public class DateTimeIntervalAttributeHbmBuilder extends AbstractSimpleAttributeHbmBuilder
{
    public DateTimeIntervalAttributeHbmBuilder()
    {
        super(DateTimeIntervalUserType.class.getName(), false);
    }

    @Override
    public String getAccessor()
    {
        return "flexAccessor";
    }
}
