/*
 * Listener called by DataUpdateEvent.dispatch with the event itself.
 */
package ru.weldalix.core.client.dao.events;

import com.google.gwt.event.shared.EventHandler;

public interface DataUpdateEventHandler extends EventHandler
{
    void onUpdateData(DataUpdateEvent event);
}
