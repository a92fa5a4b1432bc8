/*
 * Gives the type code "double" to floating-point properties.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации вещественных атрибутов.
 *
 */
@Component
public class DoubleAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("double");
    }

    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // Both float and double, primitive or boxed, map to "double". For example, a Float with no
        // code becomes "double". With no Java type, only an explicit "double" matches.
        return type == null ? "double".equals(typeCode)
                : (double.class.equals(type) || float.class.equals(type) || Double.class.equals(type) || Float.class.equals(type))
                  && (StringUtilities.isEmpty(typeCode) || "double".equals(typeCode));
    }
}
