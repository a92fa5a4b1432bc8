/*
 * Receives the request to toggle list filter visibility; the call carries no event data.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter;

import com.google.gwt.event.shared.EventHandler;

public interface SwitchVisibleListFilterEventHandler extends EventHandler
{
    void onSwitchListFilterVisible();
}
