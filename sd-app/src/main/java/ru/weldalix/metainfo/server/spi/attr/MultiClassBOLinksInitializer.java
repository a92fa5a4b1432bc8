/*
 * Gives the code "multiClassObjects" to an attribute type, and is applicable only when that same
 * code was already requested, so the element's Java type and annotations are never consulted.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Инициализатор для атрибутов кода "multiClassObjects"
 */
@Component
public class MultiClassBOLinksInitializer extends AttrInitializer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
            Attribute attrAnnot)
    {
        type.setCode("multiClassObjects");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        // The element is ignored, and a null or empty code never matches.
        return "multiClassObjects".equals(typeCode);
    }
}
