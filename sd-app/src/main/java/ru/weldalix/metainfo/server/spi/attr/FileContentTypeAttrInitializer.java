/*
 * Gives the type code "fileContent" to attributes whose type code is exactly "fileContent".
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации атрибута, хранящего тип содержимого файла.
 *
 */
@Component
public class FileContentTypeAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("fileContent");
    }

    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        // This overrides the element overload directly, so the element's Java type is never
        // resolved and a null element is accepted.
        return "fileContent".equals(typeCode);
    }
}
