/*
 * Gives an attribute type the code "aggregate". It is picked only when the type code is exactly
 * "aggregate", whatever the element or its Java type.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Инстанцирование атрибута для работы с аггрегатами
 * 
 */
@Component
public class AggregateAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("aggregate");
    }

    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        // Overrides the element overload directly, so the element's Java type is never resolved
        // and a null element is accepted.
        return "aggregate".equals(typeCode);
    }

}
