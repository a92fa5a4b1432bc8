/*
 * Callback type that UpdateAdvlistSelectionEvent invokes through onUpdateAdvlistSelection when the
 * event is dispatched.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import com.google.gwt.event.shared.EventHandler;

/**
 * 
 * Интерфейс для {@link UpdateAdvlistSelectionEvent}
 */
public interface UpdateAdvlistSelectionHandler extends EventHandler
{
    void onUpdateAdvlistSelection(UpdateAdvlistSelectionEvent event);
}
