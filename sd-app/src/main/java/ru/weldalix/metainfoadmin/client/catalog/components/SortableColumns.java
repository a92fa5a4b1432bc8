/*
 * Maps a column code to the OrderFactory that builds its sort order. The type parameter only
 * separates injection keys per context.
 */
package ru.weldalix.metainfoadmin.client.catalog.components;

import java.util.HashMap;

import ru.weldalix.core.client.criteria.OrderFactory;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Справочник столбцов с возможностью сортировки
 */
public class SortableColumns<C extends CatalogContext> extends HashMap<String, OrderFactory>
{
	private static final long serialVersionUID = 5954476760172230923L;
}
