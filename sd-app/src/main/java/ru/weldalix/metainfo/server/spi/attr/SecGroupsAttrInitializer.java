/*
 * Assigns the code "secGroups" to an attribute type when that code is requested explicitly; the
 * Java type passed to the applicability check is ignored.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Инициализатор для атрибутов кода "secGroups".
 */
@Component
public class SecGroupsAttrInitializer extends AttrInitializer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
            Attribute attrAnnot)
    {
        type.setCode("secGroups");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // Case-sensitive match on the literal; a null code just yields false since equals is
        // called on the constant.
        return "secGroups".equals(typeCode);
    }
}
