/*
 * Callback contract for UpdateTabOrderEvent, which asks a display to renumber its tab order.
 */
package ru.weldalix.core.client.forms;

import com.google.gwt.event.shared.EventHandler;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;

public interface UpdateTabOrderHandler extends EventHandler
{
    void onTabOrderUpdate(UpdateTabOrderEvent event);
}
