/*
 * Gives the type code "dateTime" to java.util.Date properties. This is the default for Date when
 * no code is given.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;
import java.util.Date;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации атрибута для даты и времени
 *
 */
@Component
public class DateTimeAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("dateTime");
    }

    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // A Date matches with an empty code or "dateTime". The code "date" is left to
        // DateAttrInitializer, and with no Java type only an explicit "dateTime" matches.
        return type == null ? "dateTime".equals(typeCode)
                : Date.class.equals(type) && (StringUtilities.isEmpty(typeCode) || "dateTime".equals(typeCode));
    }
}
