package ru.weldalix.core.shared.attr;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Методы для работы с обратными ссылками.
 */
public class BackLinkAttributeUtils
{
	public static boolean isBackLink(Attribute attribute)
	{
		// True only for the "backBOLinks" type code.
		return "backBOLinks".equals(attribute.getType().getCode());
	}
}
