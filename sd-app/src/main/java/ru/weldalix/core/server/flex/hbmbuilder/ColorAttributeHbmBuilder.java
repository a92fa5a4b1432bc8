/*
 * Maps "color" attributes to one column converted by the ColorUserType Hibernate user type, with
 * unique support.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import ru.weldalix.common.server.hibernate.ColorUserType;
import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;

@AttrStrategyComponent(types = {"color"})
public class ColorAttributeHbmBuilder extends AbstractSimpleAttributeHbmBuilder
{
    public ColorAttributeHbmBuilder()
    {
        super(ColorUserType.class.getName(), true);
    }
}
