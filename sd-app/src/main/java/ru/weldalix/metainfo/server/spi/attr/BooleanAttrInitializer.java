/*
 * Gives the type code "bool" to attributes backed by Boolean or primitive boolean properties.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации логических атрибутов
 *
 */
@Component
public class BooleanAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("bool");
    }

    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // Without a Java type, only an explicit "bool" matches. A boolean property matches with an
        // empty code or "bool". For example, a boolean with no code becomes "bool", but a boolean
        // with the code "integer" is rejected.
        return type == null ? "bool".equals(typeCode)
                : (Boolean.class.equals(type) || boolean.class.equals(type))
                  && (StringUtilities.isEmpty(typeCode) || "bool".equals(typeCode));
    }
}
