/*
 * Gives the type code "integer" to whole-number properties, with long values included under the
 * same code.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации атрибутов целочисленного типа.
 *
 */
@Component
public class IntegerAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("integer");
    }

    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // int, long, Integer and Long all map to "integer". For example, a Long with no code
        // becomes "integer". With no Java type, only an explicit "integer" matches.
        return type == null ? "integer".equals(typeCode)
                : (int.class.equals(type) || long.class.equals(type) || Integer.class.equals(type) || Long.class.equals(type))
                  && (StringUtilities.isEmpty(typeCode) || "integer".equals(typeCode));
    }

}
