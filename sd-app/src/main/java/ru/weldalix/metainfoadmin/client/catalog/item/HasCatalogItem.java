package ru.weldalix.metainfoadmin.client.catalog.item;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Интерфейс для работы с элементом справочника
 */
public interface HasCatalogItem
{
	/**
	 * Item currently held; init replaces it.
	 */
	public DtObject getCatalogItem();

	public void init(DtObject catalogItem);
}
