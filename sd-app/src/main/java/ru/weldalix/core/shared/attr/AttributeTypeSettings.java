package ru.weldalix.core.shared.attr;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Класс, содержащий в себе все настройки типа атрибута
 *
 */
public class AttributeTypeSettings extends Pair<String, HashMap<String, Object>>
{
	private static final long serialVersionUID = -760030643216473922L;

	/**
	 * Null or empty settings become a fresh empty map and anything else is copied, so later
	 * changes to the caller's map do not alter this key.
	 */
	private static HashMap<String, Object> asHashMap(@Nullable Map<String, Object> settings)
	{
		return ObjectUtils.isEmpty(settings) ? Maps.<String, Object> newHashMap() : Maps.newHashMap(settings);
	}

	/**
	 * Конструктор с указанием только типа, без настроек
	 *
	 * @param type
	 */
	public AttributeTypeSettings(String type)
	{
		this(type, null);
	}

	/**
	 * Конструктор с указанием типа и требуемых настроек
	 * @param type
	 * @param settings
	 */
	public AttributeTypeSettings(String type, @Nullable Map<String, Object> settings)
	{
		// Null and empty settings give the same key, so a lookup without settings finds an entry
		// registered with null.
		super(type, asHashMap(settings));
	}

}
