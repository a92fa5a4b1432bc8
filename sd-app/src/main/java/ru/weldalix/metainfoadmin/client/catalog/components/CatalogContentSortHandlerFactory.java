package ru.weldalix.metainfoadmin.client.catalog.components;

import com.google.gwt.view.client.HasData;

import java.util.Map;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfoadmin.client.TableDisplay.ColumnInfo;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Фабрика обработчиков сортировки таблицы рабочих элементов справочника
 */
public interface CatalogContentSortHandlerFactory<C extends CatalogContext>
{
	/**
	 * Создает обработчик сортировки для таблицы и её колонок
	 * */
	CatalogContentSortHandler<C> create(
			DtoCriteria dtoCriteria,
			HasData<?> table,
			Map<String, ColumnInfo> columns);
}
