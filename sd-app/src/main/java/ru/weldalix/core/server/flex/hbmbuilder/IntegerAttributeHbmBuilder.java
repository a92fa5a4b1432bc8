package ru.weldalix.core.server.flex.hbmbuilder;

import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;

/**
 * Имплементация создания хранилища для аттрибутов типа целое число 
 *
 */
@AttrStrategyComponent(types = "integer")
public class IntegerAttributeHbmBuilder extends AbstractSimpleAttributeHbmBuilder
{
    public IntegerAttributeHbmBuilder()
    {
        // The value is stored as a Hibernate "long". The second argument is true here, unlike the
        // richtext and state builders.
        super("long", true);
    }
}
