/*
 * Receives EditObjectEvent through onObjectEdited for edited objects.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface EditObjectEventHandler extends EventHandler
{
	public void onObjectEdited(EditObjectEvent event);
}
