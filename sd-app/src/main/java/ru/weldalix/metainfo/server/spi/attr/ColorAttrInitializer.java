/*
 * Gives the type code "color" to attributes backed by Color properties, or to any attribute that
 * explicitly states "color".
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации цветовых атрибутов
 *
 */
@Component
public class ColorAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("color");
    }

    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // Only the exact Color class matches, with an empty code or "color". With no Java type,
        // the explicit code is required.
        return type == null ? "color".equals(typeCode)
                : Color.class.equals(type) && (StringUtilities.isEmpty(typeCode) || "color".equals(typeCode));
    }
}
