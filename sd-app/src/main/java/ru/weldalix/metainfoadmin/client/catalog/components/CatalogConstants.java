package ru.weldalix.metainfoadmin.client.catalog.components;

import com.google.common.collect.ImmutableList;

import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Константы для критерии пп. При необходимости могут быть переопределены
 */
public class CatalogConstants<C extends CatalogContext>
{

	/**
	 * These properties are always requested in the criteria, in addition to the display
	 * attributes. A subclass can override criteriaProperties to change the list.
	 */
	private static final ImmutableList<String>
			PROPERTIES =
			ImmutableList
					.of("code", "title", "folder", "removed", "removalDate", "parent", "position", "icon");

	/**
	 * Получить список обязательных полей
	 */
	public ImmutableList<String> criteriaProperties()
	{
		return PROPERTIES;
	}
}
