/*
 * GWT event with no payload for the advanced list filter. Handlers register under the single
 * static TYPE, and dispatch passes the event itself to onApplyAndHideListFilter, though it carries
 * nothing beyond its type.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter;

import com.google.gwt.event.shared.GwtEvent;

/**
 * ApplyAndHide events for advanced list filter
 *
 */
public class AdvListFilterApplyAndHideEvent extends GwtEvent<AdvListFilterApplyAndHideEventHandler> {

	private static final Type<AdvListFilterApplyAndHideEventHandler> TYPE = new Type<AdvListFilterApplyAndHideEventHandler>();

	public static Type<AdvListFilterApplyAndHideEventHandler> getType() {
		return TYPE;
	}


	@Override
	public Type<AdvListFilterApplyAndHideEventHandler> getAssociatedType() {
		return TYPE;
	}


	@Override
	protected void dispatch(AdvListFilterApplyAndHideEventHandler handler) {
		handler.onApplyAndHideListFilter(this);
	}
}
