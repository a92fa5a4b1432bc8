/*
 * Callback receiving the event that carries an updated catalog.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface CatalogUpdatedHandler extends EventHandler
{
    void onCatalogUpdated(CatalogUpdatedEvent event);
}
