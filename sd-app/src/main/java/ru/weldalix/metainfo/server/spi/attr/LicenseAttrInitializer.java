/*
 * Gives the type code "license" to attributes only when "license" is stated explicitly.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс для инициализации атрибута ввода лицензируемых объектов
 *
 */
@Component
public class LicenseAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("license");
    }

    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // The Java type is ignored, so any property, or a null type, matches only when the code is
        // "license".
        return "license".equals(typeCode);
    }
}
