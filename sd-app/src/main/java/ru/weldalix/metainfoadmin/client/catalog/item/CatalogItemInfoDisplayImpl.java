/*
 * Provides the properties view for a catalog item by inheriting its behaviour from
 * InfoDisplayImpl; Gin uses this class for CatalogItemInfoDisplay through @ImplementedBy.
 */
package ru.weldalix.metainfoadmin.client.catalog.item;

import javax.annotation.Nullable;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplayImpl;

/**
 * Реализация {@link CatalogItemInfoDisplay}
 *
 */
public class CatalogItemInfoDisplayImpl extends InfoDisplayImpl implements CatalogItemInfoDisplay
{
	@Override
	public <T> HasProperties.PropertyRegistration<T> addProperty(@Nullable HasProperties.Property<T> property,
			int index)
	{
		return null;// TODO реализация
	}
}
