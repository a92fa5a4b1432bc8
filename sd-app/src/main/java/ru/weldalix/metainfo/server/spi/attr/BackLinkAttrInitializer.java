/*
 * Gives an attribute type the code "backBOLinks". It matches the same element shape as boLinks but
 * sets no related metaclass.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;
import java.util.Collection;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации обратных ссылок на объект.
 *
 */
@Component
public class BackLinkAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("backBOLinks");
    }

    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        // With a null element only the code is checked. Otherwise the element must be a Collection
        // of UUIDIdentifiableBase subtypes, and the code must still be exactly "backBOLinks",
        // since an empty code does not count.
        return element == null ? "backBOLinks".equals(typeCode)
                : Collection.class.isAssignableFrom(annoHelper.getElementType(element))
                  && UUIDIdentifiableBase.class.isAssignableFrom(annoHelper.getFirstGenericType(element))
                  && "backBOLinks".equals(typeCode);
    }

}
