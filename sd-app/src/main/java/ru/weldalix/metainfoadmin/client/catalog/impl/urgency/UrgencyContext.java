/*
 * Catalog context for the urgency catalog. It adds nothing of its own and passes the assisted
 * catalog, event bus and metaclass straight to CatalogContext.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.urgency;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Контекст каталога срочностей
 */
public class UrgencyContext extends CatalogContext
{
    @Inject
    public UrgencyContext(@Assisted Catalog catalog, @Assisted EventBus eventBus,
            @Assisted MetaClass metaClass)
    {
        super(catalog, eventBus, metaClass);
    }
}
