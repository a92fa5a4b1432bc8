/*
 * Listener contract called once for each fired AdvListAddColumnEvent.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.gwt.event.shared.EventHandler;

public interface AdvListAddColumnHandler extends EventHandler
{

    void onAdvListAddColumnEvent(AdvListAddColumnEvent event);
}
