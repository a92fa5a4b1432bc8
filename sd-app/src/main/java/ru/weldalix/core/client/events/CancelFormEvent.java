/*
 * GWT event carrying the presenter whose form is cancelled. Handlers register under the static
 * TYPE returned by getType, and dispatch calls their onCancelForm. The presenter is fixed at
 * construction.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.client.mvp.Presenter;

public class CancelFormEvent extends GwtEvent<CancelFormHandler>
{
	
	private Presenter presenter;
	
	private static GwtEvent.Type<CancelFormHandler> TYPE = new GwtEvent.Type<CancelFormHandler>();
	
	public static Type<CancelFormHandler> getType()
	{
		return TYPE;
	}
	
	public CancelFormEvent(Presenter presenter)
	{
		this.presenter = presenter;
	}
	
	@Override
	public Type<CancelFormHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	public Presenter getPresenter()
	{
		return presenter;
	}
	
	@Override
	protected void dispatch(CancelFormHandler handler)
	{
		handler.onCancelForm(this);
	}
	
}
