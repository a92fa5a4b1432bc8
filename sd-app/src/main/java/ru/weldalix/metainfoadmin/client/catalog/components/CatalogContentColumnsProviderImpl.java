/*
 * Builds the ordered column map for the catalog item table. init stores the context and two
 * callbacks. createColumnsInfo then fills a LinkedHashMap with the title column, the context's
 * display attributes and the command columns, and finally marks the sortable ones. init must run
 * first, because the column steps dereference context. Subclasses can override the protected
 * steps.
 */
package ru.weldalix.metainfoadmin.client.catalog.components;

import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.TableDisplay.ColumnInfo;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;
import ru.weldalix.metainfoadmin.client.catalog.columns.CatalogColumnInfoFactory;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;

/**
 * Создает колонки для таблицы элементов справочника
 *
 * @param <C>
 *            контекст
 */
public class CatalogContentColumnsProviderImpl<C extends CatalogContext> implements CatalogContentColumnsProvider<C>
{
	@Inject
	protected CatalogColumnInfoFactory columnFactory;
	@Inject
	SortableColumns<C> sortableColumns;
	/**
	 * Stays null until init, so calling createColumnsInfo earlier throws a NullPointerException in
	 * initAttributeColumns.
	 */
	protected C context;
	private AsyncCallback<DtObject> refreshCallback;
	/**
	 * Used only by the delete column, whose parameter is typed String, unlike the DtObject
	 * callback used by the other command columns.
	 */
	private AsyncCallback<String> deleteCallback;

	/**
	 * Создает колонки для таблицы элементов справочника
	 */
	@Override
	public Map<String, ColumnInfo> createColumnsInfo()
	{
		// Insertion order is column order. A repeated key replaces the value in place: if the
		// display attributes include "title", that column stays first.
		Map<String, ColumnInfo> columns = Maps.newLinkedHashMap();
		initAttributeColumns(columns);
		initImageColumns(columns);
		// Runs last, so every column it may mark already exists.
		setColumnSortable(columns);
		return columns;
	}

	@Override
	public void init(C context, AsyncCallback<DtObject> refreshCallback, AsyncCallback<String> deleteCallback)
	{
		this.context = context;
		this.refreshCallback = refreshCallback;
		this.deleteCallback = deleteCallback;
	}

	/**
	 * Each call builds a fresh parameter. Several action codes share one column, as
	 * "archiveAndRestore" does with two.
	 */
	protected void addAction(Map<String, ColumnInfo> columns, String code, String... actions) {
		CatalogItemCommandParam<DtObject> param =
				new CatalogItemCommandParam<>(null, refreshCallback, context.getCatalog(), false);
		columns.put(code, columnFactory.createCommandColumn(code, param, actions));
	}

	protected void addDeleteColumn(Map<String, ColumnInfo> columns) {
		CatalogItemCommandParam<String> deleteParam =
				new CatalogItemCommandParam<>(null, deleteCallback, context.getCatalog(), false);
		columns.put("delete", columnFactory.createCommandColumn("delete", deleteParam, "objectDelete"));
	}

	protected void initAttributeColumns(Map<String, ColumnInfo> columns)
	{
		Attribute titleAttribute = context.getMetaClass().getAttribute("title");
		// Title is put first into the empty map, so it is always the leftmost column.
		columns.put(titleAttribute.getCode(), columnFactory.createAttributeColumn(titleAttribute));

		for(Attribute attr : context.getDisplayAttributes())
		{
			columns.put(attr.getCode(), columnFactory.createAttributeColumn(attr));
		}
	}

	protected void initImageColumns(Map<String, ColumnInfo> columns)
	{
		addAction(columns, "edit", "editCatalogItem");
		addAction(columns, "copy", "copyCatalogItem");
		addAction(columns, "archiveAndRestore", "objectRemove", "objectRestore");
		addDeleteColumn(columns);
	}

	/**
	 * Only codes present both in sortableColumns and in the map become sortable. With the default
	 * entries title and code, "code" is sortable only if a display attribute has that code.
	 */
	protected void setColumnSortable(Map<String, ColumnInfo> columns)
	{
		for(String columnCode : sortableColumns.keySet())
		{
			if(columns.containsKey(columnCode))
			{
				columns.get(columnCode).column.asColumn().setSortable(true);
			}
		}
	}
}
