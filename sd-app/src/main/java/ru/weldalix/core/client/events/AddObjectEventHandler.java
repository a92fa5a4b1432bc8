/*
 * Receives AddObjectEvent through onObjectAdded for an added object.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface AddObjectEventHandler extends EventHandler
{
	public void onObjectAdded(AddObjectEvent event);
}
