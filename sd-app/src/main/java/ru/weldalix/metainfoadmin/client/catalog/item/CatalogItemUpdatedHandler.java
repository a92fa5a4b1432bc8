/*
 * Callback through which CatalogItemUpdatedEvent notifies a listener of a changed catalog item.
 */
package ru.weldalix.metainfoadmin.client.catalog.item;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события {@link CatalogItemUpdatedEvent} 
 */
public interface CatalogItemUpdatedHandler extends EventHandler
{
    void onUpdate(CatalogItemUpdatedEvent event);
}
