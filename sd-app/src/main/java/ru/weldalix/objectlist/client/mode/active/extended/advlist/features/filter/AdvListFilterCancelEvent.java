/*
 * GWT event with no payload for the advanced list filter. Handlers register under the single
 * static TYPE, and dispatch passes this event to onAdvListFilterCancel, so it only signals the
 * cancel.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Cancel event for advanced list filter
 *
 */
public class AdvListFilterCancelEvent extends GwtEvent<AdvListFilterCancelEventHandler> {

	private static final Type<AdvListFilterCancelEventHandler> TYPE = new Type<AdvListFilterCancelEventHandler>();

	public static Type<AdvListFilterCancelEventHandler> getType() {
		return TYPE;
	}


	@Override
	public Type<AdvListFilterCancelEventHandler> getAssociatedType() {
		return TYPE;
	}


	@Override
	protected void dispatch(AdvListFilterCancelEventHandler handler) {
		handler.onAdvListFilterCancel(this);
	}

}
