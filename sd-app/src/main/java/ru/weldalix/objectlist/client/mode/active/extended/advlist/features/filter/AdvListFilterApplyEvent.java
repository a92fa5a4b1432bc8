/*
 * GWT event with no payload for the advanced list filter. Handlers register under the single
 * static TYPE, and dispatch passes this event to onApplyListFilter, so it only signals that apply
 * happened.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Apply event for advanced list filter
 *
 */
public class AdvListFilterApplyEvent extends GwtEvent<AdvListFilterApplyEventHandler> {

	private static final Type<AdvListFilterApplyEventHandler> TYPE = new Type<AdvListFilterApplyEventHandler>();

	public static Type<AdvListFilterApplyEventHandler> getType() {
		return TYPE;
	}


	@Override
	public Type<AdvListFilterApplyEventHandler> getAssociatedType() {
		return TYPE;
	}


	@Override
	protected void dispatch(AdvListFilterApplyEventHandler handler) {
		handler.onApplyListFilter(this);
	}

}
