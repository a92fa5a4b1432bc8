/*
 * GWT event for deleting a favorites entry, identified by an href string and a Long id that may be
 * null. Handlers register under the static TYPE, and dispatch calls their onFavoritesDeleted. Both
 * values are fixed at construction.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

public class DeleteFavoritesEvent extends GwtEvent<DeleteFavoritesEventHandler>
{
	
	private String href;
	
	private Long id;
	
	private static GwtEvent.Type<DeleteFavoritesEventHandler> TYPE = new GwtEvent.Type<DeleteFavoritesEventHandler>();
	
	public static Type<DeleteFavoritesEventHandler> getType()
	{
		return TYPE;
	}
	
	public DeleteFavoritesEvent(String href, Long id)
	{
		this.href = href;
		this.id = id;
	}
	
	@Override
	public Type<DeleteFavoritesEventHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	public String getHref()
	{
		return href;
	}
	
	public Long getId()
	{
		return id;
	}
	
	@Override
	protected void dispatch(DeleteFavoritesEventHandler handler)
	{
		handler.onFavoritesDeleted(this);
	}
	
}
