/*
 * Assigns the code "systemObject" and stores the related object name taken from the Attribute
 * annotation's first property value; it applies only to the explicit "systemObject" code.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.shared.elements.SystemObjectAttributeType;

/**
 * Инициализатор для атрибутов кода "systemObject".
 */
@Component
public class SystemObjectInitializer extends AttrInitializer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
            Attribute attrAnnot)
    {
        type.setCode("systemObject");
        // Needs a non-null annotation with at least one prop: only the first prop's value is read,
        // its name is not checked, and an empty props array throws ArrayIndexOutOfBoundsException.
        String relatedObject = attrAnnot.props()[0].value();
        ((SystemObjectAttributeType)type.cast()).setRelatedObject(relatedObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        return "systemObject".equals(typeCode);
    }
}
