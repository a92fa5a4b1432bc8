/*
 * GWT event naming a deleted object by its uuid string. Handlers register under the static TYPE
 * returned by getType, and dispatch calls onObjectDeleted on each of them.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

public class DeleteObjectEvent extends GwtEvent<DeleteObjectEventHandler>
{
	
	private static GwtEvent.Type<DeleteObjectEventHandler> TYPE = new GwtEvent.Type<DeleteObjectEventHandler>();
	
	private String uuid;
	
	public static Type<DeleteObjectEventHandler> getType()
	{
		return TYPE;
	}
	
	public DeleteObjectEvent(String uuid)
	{
		this.uuid = uuid;
	}
	
	@Override
	public Type<DeleteObjectEventHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	public String getUUID()
	{
		return uuid;
	}
	
	@Override
	protected void dispatch(DeleteObjectEventHandler handler)
	{
		handler.onObjectDeleted(this);
	}
	
}
