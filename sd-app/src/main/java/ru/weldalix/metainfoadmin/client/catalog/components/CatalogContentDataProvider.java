package ru.weldalix.metainfoadmin.client.catalog.components;

import com.google.gwt.view.client.HasData;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Поставщик данных (dto объектов) дил таблицы рабочих элементов справочника
 */
public interface CatalogContentDataProvider<C extends CatalogContext>
{
	/**
	 * Добавляет поставщика данных к списку компонентов фреймворка
	 * */
	void addDataDisplay(HasData<DtObject> dataDisplay);
	/**
	 * Инициализация зависимостей
	 * */
	void init(Display display, DtoCriteria criteria);
}
