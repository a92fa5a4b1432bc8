/*
 * Gives the type code "file" to attributes; the Java type plays no part in picking it.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации атрибута прикрепленного файла
 *
 */
@Component
public class FileAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("file");
    }

    /**
     * Применим только при явно указанном коде типа "file"
     */
    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // The resolved Java type is ignored, so a property of any type, or a null type, matches
        // when the code is "file".
        return "file".equals(typeCode);
    }
}
