/*
 * Receives DeleteFavoritesEvent when a favorites entry is deleted.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface DeleteFavoritesEventHandler extends EventHandler
{
	
	public void onFavoritesDeleted(DeleteFavoritesEvent event);
	
}
