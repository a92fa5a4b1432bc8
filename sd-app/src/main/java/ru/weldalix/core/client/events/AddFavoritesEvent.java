/*
 * GWT event carrying a favorites page to be added. The static TYPE is the key that handlers
 * register under through getType, and dispatch hands the event to each handler's onFavoritesAdded.
 * The page is given once at construction and only read afterwards.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.shared.favorites.FavoritesPage;

public class AddFavoritesEvent extends GwtEvent<AddFavoritesEventHandler>
{
	
	private FavoritesPage favoritesPage;
	
	private static GwtEvent.Type<AddFavoritesEventHandler> TYPE = new GwtEvent.Type<AddFavoritesEventHandler>();
	
	public static Type<AddFavoritesEventHandler> getType()
	{
		return TYPE;
	}
	
	public AddFavoritesEvent(FavoritesPage favoritesPage)
	{
		this.favoritesPage = favoritesPage;
	}
	
	@Override
	public Type<AddFavoritesEventHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	public FavoritesPage getFavoritesPage()
	{
		return favoritesPage;
	}
	
	@Override
	protected void dispatch(AddFavoritesEventHandler handler)
	{
		handler.onFavoritesAdded(this);
	}
	
}
