/*
 * GWT event carrying the presenter whose form is applied. Handlers register under the static TYPE
 * returned by getType, and dispatch calls their onApplyForm. The presenter is fixed at
 * construction.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.client.mvp.Presenter;

public class ApplyFormEvent extends GwtEvent<ApplyFormHandler>
{
	
	private Presenter presenter;
	
	private static GwtEvent.Type<ApplyFormHandler> TYPE = new GwtEvent.Type<ApplyFormHandler>();
	
	public static Type<ApplyFormHandler> getType()
	{
		return TYPE;
	}
	
	public ApplyFormEvent(Presenter presenter)
	{
		this.presenter = presenter;
	}
	
	@Override
	public Type<ApplyFormHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	public Presenter getPresenter()
	{
		return presenter;
	}
	
	@Override
	protected void dispatch(ApplyFormHandler handler)
	{
		handler.onApplyForm(this);
	}
	
}
