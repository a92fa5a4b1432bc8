/*
 * Sets the code "uuid" and, like the string initializer, copies a JPA Column length into the
 * string strategy's maximum length. It applies only when the code "uuid" is requested, whatever
 * the Java type.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Column;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.shared.elements.adapters.StringAttributeTypeStrategy;

/**
 * Инициализатор для атрибутов кода "uuid".
 */
@Component
public class UUIDAttrInitializer extends AttrInitializer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
            Attribute attrAnnot)
    {
        type.setCode("uuid");
        // The cast follows setCode, so it sees the type after its code has been set to "uuid".
        StringAttributeTypeStrategy strategy = (StringAttributeTypeStrategy)type.cast();

        Column column = null != element ? element.getAnnotation(Column.class) : null;

        if (null != column)
        {
            // Without a Column annotation, or with a null element, the maximum length is left as
            // it was.
            strategy.setMaxLength(column.length());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        return "uuid".equals(typeCode);
    }
}
