/*
 * The callback that MetainfoSelectedEvent.dispatch invokes with the fired event.
 */
package ru.weldalix.admin.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface MetainfoSelectedHandler extends EventHandler
{
    void onClassMetainfoSelected(MetainfoSelectedEvent event);
}
