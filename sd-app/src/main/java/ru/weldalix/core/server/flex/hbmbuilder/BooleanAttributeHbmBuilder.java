/*
 * Maps "bool" attributes to one column of Hibernate type boolean, without unique support.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;

@AttrStrategyComponent(types = {"bool"})
public class BooleanAttributeHbmBuilder extends AbstractSimpleAttributeHbmBuilder
{
    public BooleanAttributeHbmBuilder()
    {
        super("boolean", false);
    }
}
