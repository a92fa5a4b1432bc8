/*
 * Gives the type code "date" to attributes only when "date" is stated explicitly.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;
import java.util.Date;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации атрибута даты
 *
 */
@Component
public class DateAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("date");
    }

    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // Even a java.util.Date property needs the explicit "date" code. A Date with an empty code
        // is picked by DateTimeAttrInitializer instead. A null type with "date" also matches.
        return "date".equals(typeCode) && (type == null
                                           || Date.class.equals(type));
    }
}
