/*
 * Listener contract for UpdatePermissionsEvent, called with each dispatched event.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

@SuppressWarnings("javadoc")
public interface UpdatePermissionsHandler extends EventHandler
{
    void onUpdatePermissions(UpdatePermissionsEvent event);
}
