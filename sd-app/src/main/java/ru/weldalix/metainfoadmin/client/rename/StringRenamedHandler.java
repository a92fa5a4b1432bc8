/*
 * Callback interface for listeners that receive StringRenamedEvent from a bus.
 */
package ru.weldalix.metainfoadmin.client.rename;

import com.google.gwt.event.shared.EventHandler;

public interface StringRenamedHandler extends EventHandler
{
    /**
     * @param event событие
     */
    void onStringRenamed(StringRenamedEvent event);
}
