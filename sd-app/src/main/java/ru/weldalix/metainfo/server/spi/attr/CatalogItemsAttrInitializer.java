/*
 * Initializes "catalogItemSet" attributes, which are collections of catalog items. init sets the
 * code. If the element has a ManyToMany annotation and no "metaClassFqn" property is set, it also
 * sets the related metaclass from the annotation's targetEntity.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;
import java.util.Collection;

import javax.persistence.ManyToMany;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.HardcodedMetaClassInitializer;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Класс по инициализации объектов справочника.
 *
 */
@Component
public class CatalogItemsAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("catalogItemSet");

        // A null element means there is no annotation, so only the type code is set.
        ManyToMany anno = element != null ? element.getAnnotation(ManyToMany.class) : null;
        // Связанный класс берётся из аннотации, только если свойство fqn не задано явно
        String fqnProperty = (String)type.getProperty("metaClassFqn");
        if (anno != null && StringUtilities.isEmpty(fqnProperty)) {
            // The targetEntity class goes through the hardcoded class id into a ClassFqn, and the
            // type must be an ObjectAttributeType for the cast to succeed.
            ClassFqn relatedClassFqn = ClassFqn.parse(HardcodedMetaClassInitializer.getClassId(anno.targetEntity()));
            ((ObjectAttributeType)type.cast()).setRelatedMetaClass(relatedClassFqn);
        }
    }

    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        // Any ICatalogItem implementation counts as the first generic type. Unlike boLinks, an
        // empty type code is accepted here, so such a collection needs no explicit code.
        return element == null ? "catalogItemSet".equals(typeCode)
                : Collection.class.isAssignableFrom(annoHelper.getElementType(element))
                && ICatalogItem.class.isAssignableFrom(annoHelper.getFirstGenericType(element))
                && (StringUtilities.isEmpty(typeCode) || "catalogItemSet".equals(typeCode));
    }
}
