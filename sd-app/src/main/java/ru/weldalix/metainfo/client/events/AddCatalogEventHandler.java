/*
 * Callback receiving the event that carries an added catalog.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface AddCatalogEventHandler extends EventHandler
{
    void onAddCatalog(AddCatalogEvent event);
}
