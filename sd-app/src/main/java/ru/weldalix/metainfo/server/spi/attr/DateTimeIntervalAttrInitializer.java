/*
 * Gives the type code "dtInterval" to attributes backed by DateTimeInterval properties, or to any
 * attribute that explicitly states "dtInterval".
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации атрибута для DateTimeInterval
 *
 */
@Component
public class DateTimeIntervalAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("dtInterval");
    }

    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // Only the exact DateTimeInterval class matches, with an empty code or "dtInterval". A
        // null type requires the code "dtInterval" to be given explicitly.
        return type == null ? "dtInterval".equals(typeCode)
                : DateTimeInterval.class.equals(type) && (StringUtilities.isEmpty(typeCode) || "dtInterval".equals(typeCode));
    }
}
