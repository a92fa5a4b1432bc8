/*
 * Assigns the code "text" to attribute types requested with that code, as long as the Java type is
 * unknown or String.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Инициализатор для атрибутов типа текста
 */
@Component
public class TextAttrInitializer extends AttrInitializer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
            Attribute attrAnnot)
    {
        type.setCode("text");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // Both conditions must hold: code "text" on an Integer field fails, and a String field
        // without a code is not matched here.
        return "text".equals(typeCode) && (type == null || String.class.equals(type));
    }
}
