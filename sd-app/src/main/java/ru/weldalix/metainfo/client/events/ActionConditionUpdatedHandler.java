/*
 * Callback invoked when an action condition update event is dispatched.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface ActionConditionUpdatedHandler extends EventHandler
{
    void onActionConditionUpdated(ActionConditionUpdatedEvent event);
}
