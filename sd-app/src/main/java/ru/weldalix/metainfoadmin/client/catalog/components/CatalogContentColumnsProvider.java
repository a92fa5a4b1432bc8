package ru.weldalix.metainfoadmin.client.catalog.components;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Поставщик столбцов для таблицы элементов справочника
 */
public interface CatalogContentColumnsProvider<C extends CatalogContext>
{
	/**
	 * Получается структура колонок, по которой строяться строки в таблице к кажлыум полю одного рабочего элемента
	 */
	Map<String, TableDisplay.ColumnInfo>  createColumnsInfo();
	/**
	 * Инициализация зависимосстей
	 */
	void init(C context, AsyncCallback<DtObject> refreshCallback, AsyncCallback<String> deleteCallback);
}
