/*
 * Context of the default catalog item UI; it keeps no state of its own and only forwards the
 * catalog, the item DTO, the display and the event bus to CatalogItemContext.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.def;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;

/**
 * Контекст на элемент каталога для UI по умолчанию.
 */
public class DefaultItemContext extends CatalogItemContext
{
    /**
     * Конструктор.
     */
    @Inject
    public DefaultItemContext(@Assisted Catalog catalog,
            @Assisted DtObject catalogItem,
            @Assisted Display display,
            @Assisted EventBus eventBus)
    {
        // The four values are @Assisted, so whoever creates the context through the factory
        // supplies them per item instead of the injector.
        super(catalog, catalogItem, display, eventBus);        
    }    
}
