/*
 * Catalog item context for the closurecode package; it adds no state or behaviour and only passes
 * the catalog, the item DTO, the display and the event bus to CatalogItemContext.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.closurecode;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;

public class ClosureCodeItemContext extends CatalogItemContext
{
    @Inject
    public ClosureCodeItemContext(@Assisted Catalog catalog,
            @Assisted DtObject catalogItem,
            @Assisted Display display,
            @Assisted EventBus eventBus)
    {
    	// All four arguments are @Assisted, so they come from the assisted-inject factory call and
    	// not from the injector's bindings.
    	super(catalog, catalogItem, display, eventBus);
    }
}
