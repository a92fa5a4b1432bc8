/*
 * Supplies the catalog context for impact catalogs. It adds nothing to CatalogContext.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.impact;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

public class ImpactContext extends CatalogContext
{
    @Inject
    public ImpactContext(@Assisted Catalog catalog, @Assisted EventBus eventBus, @Assisted MetaClass metaClass)
    {
        super(catalog, eventBus, metaClass);
    }
}
