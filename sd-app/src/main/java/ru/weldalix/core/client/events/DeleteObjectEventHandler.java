/*
 * Receives DeleteObjectEvent through onObjectDeleted for a deleted object.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface DeleteObjectEventHandler extends EventHandler
{
	public void onObjectDeleted(DeleteObjectEvent event);
}
