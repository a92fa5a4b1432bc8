/*
 * Catalog context for the value-map catalog. It adds no state and marks the catalog, event bus and
 * metaclass as nullable, overriding the package's non-null default.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.valuemap;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Контекст каталога таблиц значений.
 */
public class ValueMapContext extends CatalogContext
{
    
    @Inject
    public ValueMapContext(@Assisted @Nullable Catalog catalog, @Assisted @Nullable EventBus eventBus,
            @Assisted @Nullable MetaClass metaClass)
    {
        super(catalog, eventBus, metaClass);
    }

}
