/*
 * Initializes string attributes: sets the code "string" and, when the element carries a JPA Column
 * annotation, copies its length into the maximum length. It applies to String-typed elements with
 * no code or the code "string", or to a missing Java type when the code is "string".
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Column;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.shared.elements.adapters.StringAttributeTypeStrategy;

/**
 * Инициализатор для строковых атрибутов.
 */
@Component
public class StringAttrInitializer extends AttrInitializer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
            Attribute attrAnnot)
    {
        type.setCode("string");
        StringAttributeTypeStrategy strategy = (StringAttributeTypeStrategy)type.cast();

        Column column = null != element ? element.getAnnotation(Column.class) : null;

        if (null != column)
        {
            // Column.length() defaults to 255 in JPA, so an annotation without an explicit length
            // still caps values at 255.
            strategy.setMaxLength(column.length());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // без класса решает только код типа
        if (null == type) return "string".equals(typeCode);

        // A String field with code "text" is rejected here, and an Integer field never matches
        // once a type is known.
        return String.class.equals(type)
                && (StringUtilities.isEmpty(typeCode) || "string".equals(typeCode));
    }
}
