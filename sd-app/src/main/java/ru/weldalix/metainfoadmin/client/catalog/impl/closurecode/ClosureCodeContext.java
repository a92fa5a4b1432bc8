/*
 * Supplies the catalog context for closure-code catalogs. It adds nothing to CatalogContext beyond
 * a distinct type.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.closurecode;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

public class ClosureCodeContext extends CatalogContext
{
    @Inject
    public ClosureCodeContext(@Assisted Catalog catalog, @Assisted EventBus eventBus, @Assisted MetaClass metaClass)
    {
        super(catalog, eventBus, metaClass);
    }
}
