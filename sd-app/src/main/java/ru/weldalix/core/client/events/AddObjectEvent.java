/*
 * GWT event carrying an added DtObject. Handlers register under the shared static TYPE, and
 * dispatch calls onObjectAdded on each of them. The object is set only in the constructor.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.shared.dto.DtObject;

public class AddObjectEvent extends GwtEvent<AddObjectEventHandler>
{

	private static GwtEvent.Type<AddObjectEventHandler> TYPE = new GwtEvent.Type<AddObjectEventHandler>();
	
	private DtObject object;
	
	public static Type<AddObjectEventHandler> getType()
	{
		return TYPE;
	}
	
	public AddObjectEvent(DtObject dtObject)
	{
		object = dtObject;
	}
	
	@Override
	public Type<AddObjectEventHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	public DtObject getDtObject()
	{
		return object;
	}
	
	@Override
	protected void dispatch(AddObjectEventHandler handler)
	{
		handler.onObjectAdded(this);
	}
}
