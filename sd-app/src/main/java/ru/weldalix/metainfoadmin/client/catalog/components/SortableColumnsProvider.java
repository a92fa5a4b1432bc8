/*
 * Builds the default sortable-column map. Title sorts through OrderFactoryImpl; code sorts through
 * the case-insensitive OrderFactoryIgnoreCaseImpl. Each get() returns a new map, so callers may
 * add entries without affecting other consumers.
 */
package ru.weldalix.metainfoadmin.client.catalog.components;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.criteria.OrderFactoryIgnoreCaseImpl;
import ru.weldalix.core.client.criteria.OrderFactoryImpl;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Поставщик столбцов для возможности соритировки по ним
 * */
public class SortableColumnsProvider<C extends CatalogContext> implements Provider<SortableColumns<C>>
{
	@Inject
	protected OrderFactoryImpl orderFactory;
	@Inject
	protected OrderFactoryIgnoreCaseImpl orderFactoryIgnoreCase;
	/**
	 * Получить столбцы с фабриками сортировки
	 * */
	@Override
	public SortableColumns<C> get()
	{
		SortableColumns<C> result = new SortableColumns<>();
		result.put("title", orderFactory);
		result.put("code", orderFactoryIgnoreCase);
		return result;
	}
}
