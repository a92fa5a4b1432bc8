/*
 * Text attributes are mapped as a simple property. Its type name comes from the FlexTextType
 * injected into the constructor, and the second flag is true.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import javax.inject.Inject;

import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;
import ru.weldalix.core.server.hibernate.type.FlexTextType;

/**
 * Имплементация создания хранилища для аттрибутов типа текст
 *
 */
@AttrStrategyComponent(types = "text")
public class TextAttributeHbmBuilder extends AbstractSimpleAttributeHbmBuilder
{

    @Inject
    public TextAttributeHbmBuilder(FlexTextType textType)
    {
        super(textType.getName(), true);
    }
}
