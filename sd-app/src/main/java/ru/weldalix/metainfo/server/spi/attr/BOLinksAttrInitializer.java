/*
 * Initializes "boLinks" attributes, which are collections of entities. Matching requires the type
 * code "boLinks" and, when an element is given, a Collection whose first generic type extends
 * UUIDIdentifiableBase. If the element carries a JPA ManyToMany annotation, init takes the related
 * metaclass from its targetEntity.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;
import java.util.Collection;

import javax.persistence.ManyToMany;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.HardcodedMetaClassInitializer;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Класс по инициализации объектных атрибутов
 *
 */
@Component
public class BOLinksAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("boLinks");

        // A null element means there is no annotation to read, so the related metaclass is left
        // unchanged.
        ManyToMany anno = element != null ? element.getAnnotation(ManyToMany.class) : null;
        if (anno != null) {
            // The targetEntity class is turned into a hardcoded class id and parsed as a ClassFqn.
            // The cast fails if the type is not an ObjectAttributeType.
            ClassFqn relatedClassFqn = ClassFqn.parse(HardcodedMetaClassInitializer.getClassId(anno.targetEntity()));
            ((ObjectAttributeType)type.cast()).setRelatedMetaClass(relatedClassFqn);
        }
    }

    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        // An empty type code never matches here, so a collection of entities must state "boLinks"
        // explicitly. The same element shape with "backBOLinks" matches BackLinkAttrInitializer
        // instead.
        return element == null ? "boLinks".equals(typeCode)
                : Collection.class.isAssignableFrom(annoHelper.getElementType(element))
                && UUIDIdentifiableBase.class.isAssignableFrom(annoHelper.getFirstGenericType(element))
                && "boLinks".equals(typeCode);
    }
}
