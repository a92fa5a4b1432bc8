/*
 * GWT event carrying the UI context whose editable flag changed. Handlers registered under the
 * shared static type receive it, and dispatch calls their onChangeEditable.
 */
package ru.weldalix.metainfoadmin.client.dynadmin;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие, сигнализирующее об изменении значения редактируемости данного контекста
 */
public class ChangeContextEditableEvent extends GwtEvent<ChangeContextEditableHandler>
{
	/**
	 * One type instance is shared by every event of this class, so that addHandler and fireEvent
	 * match handlers to these events.
	 */
	private static final GwtEvent.Type<ChangeContextEditableHandler> TYPE = new GwtEvent.Type<ChangeContextEditableHandler>();
	
	public static GwtEvent.Type<ChangeContextEditableHandler> getType()
	{
		return TYPE;
	}
	
	private final UIContext context;
	
	public ChangeContextEditableEvent(UIContext context)
	{
		this.context = context;
	}
	
	@Override
	public GwtEvent.Type<ChangeContextEditableHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	public UIContext getContext()
	{
		return context;
	}
	
	@Override
	protected void dispatch(ChangeContextEditableHandler handler)
	{
		handler.onChangeEditable(this);
	}
}
