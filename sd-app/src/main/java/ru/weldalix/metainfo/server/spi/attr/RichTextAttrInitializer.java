/*
 * Assigns the code "richtext" to an attribute type and applies only when the requested code is
 * exactly "richtext", whatever the Java type is.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Инициализатор атрибутов типа форматированного текста
 */
@Component
public class RichTextAttrInitializer extends AttrInitializer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
            Attribute attrAnnot)
    {
        type.setCode("richtext");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // Comparison is case-sensitive, so "richText" or "RichText" does not match, and a null
        // code returns false.
        return "richtext".equals(typeCode);
    }
}
