/*
 * Sorts the catalog item table asynchronously. On a header click it finds the clicked column's
 * code in the column map. It replaces the criteria's orders with one built by that code's
 * OrderFactory, then lets AsyncHandler fire a range change so the data is fetched again. The
 * DtoCriteria passed in is mutated in place. The three assisted arguments come from the factory,
 * and sortableColumns is field-injected.
 */
package ru.weldalix.metainfoadmin.client.catalog.components;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.view.client.HasData;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Map;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfoadmin.client.TableDisplay.ColumnInfo;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Сортировка таблицы рабочих элементов справочника
 */
public class CatalogContentSortHandler<C extends CatalogContext> extends ColumnSortEvent.AsyncHandler
{
	@Inject
	SortableColumns<C> sortableColumns;
	private final DtoCriteria dtoCriteria;
	private final Map<String, ColumnInfo> columns;

	@Inject
	public CatalogContentSortHandler(
		@Assisted DtoCriteria dtoCriteria,
		@Assisted HasData<?> table,
		@Assisted Map<String, ColumnInfo> columns)
	{
		super(table);
		this.dtoCriteria = dtoCriteria;
		this.columns = columns;
	}

	/**
	 * Сортировка таблицы рабочих элементов справочника
	 */
	@Override
	public void onColumnSort(ColumnSortEvent event)
	{
		String columnCode = getColumnCode(event.getColumn());
		if(columnCode != null && sortableColumns.containsKey(columnCode))
		{
			// Orders are reset before adding, so the criteria carries only the clicked column's
			// order.
			dtoCriteria.setOrders(null);
			dtoCriteria.addOrders(sortableColumns.get(columnCode).create(columnCode, event.isSortAscending()));
		}
		// Runs even for unmapped or non-sortable columns, so the table still reloads, with its
		// previous order.
		super.onColumnSort(event);
	}

	/**
	 * Поставщик кода столбца на основе собственно столбца
	 * Для получения соответствия сравниваем столбец со столбцами из значений Map.Entry и возвращаем ключ
	 * */
	private String getColumnCode(Column<?, ?> column)
	{
		// Linear scan over the columns. The first entry whose column equals the clicked one gives
		// the code. null means the column is not in the map.
		for(Map.Entry<String, ColumnInfo> entry : columns.entrySet())
		{
			if(entry.getValue().column.equals(column))
			{
				return entry.getKey();
			}
		}
		return null;
	}
}
