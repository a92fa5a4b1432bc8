package ru.weldalix.metainfoadmin.client.catalog.components;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Поставщик критерии объектов справочника
 */
public interface CatalogContentCriteriaProvider<C extends CatalogContext>
{
	/**
	 * Создать критерию, по кторой будут получены рабочий элементы справочника
	 * */
	DtoCriteria create();
	/**
	 * Инициализация зависимостей
	 * */
	void init(C context);
}
