/*
 * Supplies the catalog context for category catalogs. It adds no state or behavior to the shared
 * CatalogContext.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.category;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Контекст каталога категорий.
 *
 */
public class CategoryContext extends CatalogContext
{
    @Inject
    public CategoryContext(@Assisted Catalog catalog, @Assisted EventBus eventBus, @Assisted MetaClass metaClass)
    {
        super(catalog, eventBus, metaClass);
    }
}
