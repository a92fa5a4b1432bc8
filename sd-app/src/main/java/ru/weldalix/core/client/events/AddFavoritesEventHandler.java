/*
 * Receives AddFavoritesEvent when a favorites page is added.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface AddFavoritesEventHandler extends EventHandler
{
	
	public void onFavoritesAdded(AddFavoritesEvent event);
	
}
