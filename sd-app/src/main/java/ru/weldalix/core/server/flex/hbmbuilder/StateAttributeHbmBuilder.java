/*
 * State attributes are mapped as a simple string property, with the base builder's second flag set
 * to false.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;

/**
 * Имплементация создания хранилища для аттрибутов типа состояние
 *
 */
@AttrStrategyComponent(types = "state")
public class StateAttributeHbmBuilder extends AbstractSimpleAttributeHbmBuilder
{
    public StateAttributeHbmBuilder()
    {
        super("string", false);
    }
}
