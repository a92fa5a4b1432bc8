/*
 * Callback receiving the catalog code of a deleted catalog.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface DeleteCatalogEventHandler extends EventHandler
{
    void onCatalogDeleted(DeleteCatalogEvent event);
}
