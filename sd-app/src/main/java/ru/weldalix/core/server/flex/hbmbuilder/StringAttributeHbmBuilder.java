package ru.weldalix.core.server.flex.hbmbuilder;

import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;

/**
 * Имплементация создания хранилища для аттрибутов типа строка, в т.ч. и unique идентификаторов
 *
 */
@AttrStrategyComponent(types = {"string", "uuid"})
public class StringAttributeHbmBuilder extends AbstractSimpleAttributeHbmBuilder
{
    public StringAttributeHbmBuilder()
    {
        // Both "string" and "uuid" attributes use a string column that allows unique constraints.
        super("string", true);
    }
}
