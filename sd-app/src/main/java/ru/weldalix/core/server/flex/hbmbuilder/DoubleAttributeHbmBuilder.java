/*
 * Maps "double" attributes to one column of Hibernate type double and reports unique support.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;

/** Стратегия реализации атрибута типа дробное числа */
@AttrStrategyComponent(types = {"double"})
public class DoubleAttributeHbmBuilder extends AbstractSimpleAttributeHbmBuilder
{
    public DoubleAttributeHbmBuilder()
    {
        super("double", true);
    }
}
