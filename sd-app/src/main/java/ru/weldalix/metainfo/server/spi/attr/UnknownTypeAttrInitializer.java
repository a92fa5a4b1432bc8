/*
 * Marks attributes with the code "unknown" when asked for it explicitly, or, without any code,
 * when the element is declared as plain Object or as a collection whose first generic type is
 * Object.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;
import java.util.Collection;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Инициализатор для случая неизвестных типов атрибутов.
 */
@Component
public class UnknownTypeAttrInitializer extends AttrInitializer
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element,
	        Attribute attrAnnot)
	{
	 type.setCode("unknown");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isApplicable(AnnotatedElement element, String typeCode)
	{
		if ("unknown".equals(typeCode)) return true;

		// Any other explicit code excludes this initializer before reflection runs.
		if (!StringUtilities.isEmpty(typeCode)) return false;

		Class<?> type = annoHelper.getElementType(element);

		if (type == null) return false;

		if (isObject(type)) return true;

		if (Collection.class.isAssignableFrom(type))
		{
			if (isObject(annoHelper.getFirstGenericType(element))) return true;
		}

	 return false;
	}

	private boolean isObject(Class<?> type)
	{
		// Exact class match only: String or Number fields are not treated as unknown, and a null
		// type yields false.
		return Object.class.equals(type);
	}
}
