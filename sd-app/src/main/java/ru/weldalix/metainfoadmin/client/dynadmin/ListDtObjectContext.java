/*
 * Context that holds one DtObject, which setObject can replace. It passes a null metainfo and a
 * null message handler to AbstractContext and uses the caller's event bus.
 */
package ru.weldalix.metainfoadmin.client.dynadmin;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.core.client.content.AbstractContext;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.dto.DtObject;

public class ListDtObjectContext extends AbstractContext {

	private DtObject object;
	
	public ListDtObjectContext(Context context, EventBus eventBus, DtObject obj)
	{
		super(context, null, eventBus, null);
		object = obj;
	}
	
	public DtObject getObject() {
		return object;
	}

	public void setObject(DtObject object) {
		this.object = object;
	}
	
}
