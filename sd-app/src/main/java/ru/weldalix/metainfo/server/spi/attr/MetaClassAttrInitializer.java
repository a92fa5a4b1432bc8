/*
 * Marks an attribute type with the code "metaClass", either when that code is already requested or
 * when no code is given and the attribute's Java type is exactly ClassFqn.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Инициализатор для:
 * <ul>
 * <li>атрибутов типа {@link ClassFqn};
 * <li>атрибутов с кодом "metaClass".
 * </ul>
 */
@Component
public class MetaClassAttrInitializer extends AttrInitializer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
            Attribute attrAnnot)
    {
        type.setCode("metaClass");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // && binds tighter than ||, so ClassFqn with an empty code matches, any type with code
        // "metaClass" matches, and ClassFqn with code "string" does not.
        return StringUtilities.isEmpty(typeCode) && ClassFqn.class.equals(type)
                || "metaClass".equals(typeCode);
    }
}
