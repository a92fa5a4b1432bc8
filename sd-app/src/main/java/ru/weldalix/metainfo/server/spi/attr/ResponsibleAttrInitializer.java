/*
 * Gives the code "responsible" to an attribute type and applies only when that code was requested;
 * the element's Java type plays no part in the choice, and no other settings of the type are
 * changed.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Инициализатор для атрибутов кода "responsible".
 */
@Component
public class ResponsibleAttrInitializer extends AttrInitializer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
            Attribute attrAnnot)
    {
        type.setCode("responsible");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        // Null, empty or differently cased codes never match.
        return "responsible".equals(typeCode);
    }
}
