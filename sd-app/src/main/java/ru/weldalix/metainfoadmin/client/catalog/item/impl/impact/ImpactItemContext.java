/*
 * Context for catalog items of the impact kind; it declares no fields or methods and passes the
 * catalog, the item DTO, the display and the event bus straight to CatalogItemContext.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.impact;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;

/**
 * Контекст на элемент каталога вида "Влияние".
 */
public class ImpactItemContext extends CatalogItemContext
{
    @Inject
    public ImpactItemContext(@Assisted Catalog catalog,
            @Assisted DtObject catalogItem,
            @Assisted Display display,
            @Assisted EventBus eventBus)
    {
    	// Each argument is @Assisted, so it is given by the factory caller for this particular
    	// item rather than resolved by the injector.
    	super(catalog, catalogItem, display, eventBus);
    }
}
