/*
 * Rich text (html) attributes are mapped as a simple property. Its type name comes from the
 * injected FlexTextType, and the second flag is false, unlike the text builder.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import javax.inject.Inject;

import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;
import ru.weldalix.core.server.hibernate.type.FlexTextType;

/**
 * Имплементация создания хранилища для аттрибутов типа html
 *
 */
@AttrStrategyComponent(types = "richtext")
public class RichTextAttributeHbmBuilder extends AbstractSimpleAttributeHbmBuilder
{
    @Inject
    public RichTextAttributeHbmBuilder(FlexTextType textType)
    {
        super(textType.getName(), false);
    }

}
