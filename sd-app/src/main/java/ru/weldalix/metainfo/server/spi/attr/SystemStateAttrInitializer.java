/*
 * Assigns the code "systemState" to an attribute type and is applicable only when that exact code
 * was requested, ignoring the annotated element entirely; no other settings of the type are
 * changed.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Инициализатор для атрибутов кода "systemState".
 *
 */
@Component
public class SystemStateAttrInitializer extends AttrInitializer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
            Attribute attrAnnot)
    {
        type.setCode("systemState");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        // A null or differently cased code, such as "systemstate", does not match.
        return "systemState".equals(typeCode);
    }
}
