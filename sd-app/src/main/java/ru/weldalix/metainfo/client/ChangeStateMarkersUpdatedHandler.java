/*
 * Callback that ChangeStateMarkersUpdatedEvent.dispatch invokes with the fired event.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.event.shared.EventHandler;

public interface ChangeStateMarkersUpdatedHandler extends EventHandler
{
    void onChangeStateMarkersUpdated(ChangeStateMarkersUpdatedEvent event);
}
