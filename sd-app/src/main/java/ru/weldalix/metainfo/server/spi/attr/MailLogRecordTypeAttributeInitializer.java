/*
 * Gives the type code "recordType" to attributes whose type code is exactly "recordType".
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации поля типа записи почтового протокола
 *
 */
@Component
public class MailLogRecordTypeAttributeInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("recordType");
    }

    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        // This overrides the element overload directly, so the element's Java type is never
        // resolved and a null element is accepted.
        return "recordType".equals(typeCode);
    }

}
