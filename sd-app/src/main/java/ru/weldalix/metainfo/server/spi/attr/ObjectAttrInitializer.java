/*
 * Sets up attributes that reference objects or catalog items: it applies to the codes "object" and
 * "catalogItem" or to any UUIDIdentifiableBase type, then picks the code from the element's Java
 * type and records the related metaclass, where an explicit "metaClassFqn" property takes priority
 * over the class id derived from the Java type.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.HardcodedMetaClassInitializer;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Инициализатор атрибутов-ссылок на объекты и элементы справочников.
 */
@Component
public class ObjectAttrInitializer extends AttrInitializer
{
    /**
     * Codes that select this initializer whatever the Java type is.
     */
    static List<String> OBJ_TYPES = Arrays.asList("object", "catalogItem");

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
            Attribute attrAnnot)
    {
        Class<?> related = annoHelper.getElementType(element);
        // With no resolvable element type the method does nothing, leaving the code and related
        // metaclass unset.
        if (related != null)
        {
            type.setCode(
                    CatalogItem.class.isAssignableFrom(related)
                            ? "catalogItem"
                            : "object");
            ObjectAttributeType casted = (ObjectAttributeType)type.cast();
        	// The property value is cast to String and parsed as a FQN, overriding the id derived
        	// from the Java class.
        	Object propertyValue = casted.getProperty("metaClassFqn");
        	if(null != propertyValue)
        	{
        		casted.setRelatedMetaClass(ClassFqn.parse((String)propertyValue));
        	}
        	else
        	{
        		casted.setRelatedMetaClass(ClassFqn.parse(HardcodedMetaClassInitializer.getClassId(related)));
	        }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        if (OBJ_TYPES.contains(typeCode)) return true;

        // This branch ignores typeCode, so a UUIDIdentifiableBase type matches even with another
        // code.
        return null != type && UUIDIdentifiableBase.class.isAssignableFrom(type);
    }
}
