/*
 * GWT event describing objects to copy: their class identifier, a set of uuids, a title and a
 * parent object. Handlers register under the static TYPE, and dispatch calls onObjectCopied on
 * each of them. All four values are fixed in the constructor and exposed only through getters, so
 * the set is held as the caller passed it.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

import java.util.Set;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

public class CopyObjectEvent extends GwtEvent<CopyObjectEventHandler>
{
	private String title;
	
	private ClassFqn objectFqn;
	private Set<String> uuids;
	private DtObject parent;
	
	private static GwtEvent.Type<CopyObjectEventHandler> TYPE = new GwtEvent.Type<CopyObjectEventHandler>();
	
	public static Type<CopyObjectEventHandler> getType()
	{
		return TYPE;
	}
	
	public CopyObjectEvent(ClassFqn objectFqn, Set<String> uuids, String title, DtObject parent)
	{
		this.objectFqn = objectFqn;
		this.uuids = uuids;
		this.title = title;
		this.parent = parent;
	}
	
	@Override
	public Type<CopyObjectEventHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	public ClassFqn getObjectFqn()
	{
		return objectFqn;
	}
	
	public DtObject getParent()
	{
		return parent;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public Set<String> getUuids()
	{
		return uuids;
	}
	
	@Override
	protected void dispatch(CopyObjectEventHandler handler)
	{
		handler.onObjectCopied(this);
	}
	
}
