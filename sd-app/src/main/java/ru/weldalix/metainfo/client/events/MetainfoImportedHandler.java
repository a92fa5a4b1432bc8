/*
 * Callback notified after metainfo import.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface MetainfoImportedHandler extends EventHandler
{
    void onMetainfoImported(MetainfoImportedEvent event);
}
