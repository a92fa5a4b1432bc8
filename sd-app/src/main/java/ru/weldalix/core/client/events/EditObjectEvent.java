/*
 * GWT event carrying the set of edited DtObjects. Handlers register under the static TYPE, and
 * dispatch calls onObjectEdited on each of them.
 */
package ru.weldalix.core.client.events;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.GwtEvent;

import java.util.Set;

import ru.weldalix.core.shared.dto.DtObject;

public class EditObjectEvent extends GwtEvent<EditObjectEventHandler>
{
	
	private static GwtEvent.Type<EditObjectEventHandler> TYPE = new GwtEvent.Type<EditObjectEventHandler>();
	
	private Set<DtObject> objects;
	
	public static Type<EditObjectEventHandler> getType()
	{
		return TYPE;
	}
	
	public EditObjectEvent(DtObject dtObject)
	{
		// A single object is wrapped in a new HashSet, while the set constructor keeps the
		// caller's own set.
		this.objects = Sets.newHashSet(dtObject);
	}
	
	public EditObjectEvent(Set<DtObject> objects)
	{
		this.objects = objects;
	}
	
	@Override
	public Type<EditObjectEventHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	public Set<DtObject> getDtObjects()
	{
		return objects;
	}
	
	@Override
	protected void dispatch(EditObjectEventHandler handler)
	{
		handler.onObjectEdited(this);
	}
}
