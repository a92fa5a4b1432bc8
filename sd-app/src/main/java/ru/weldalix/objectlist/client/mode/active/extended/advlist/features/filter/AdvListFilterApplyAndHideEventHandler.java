package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter;

import com.google.gwt.event.shared.EventHandler;

/**
 * ApplyAndHide event handler for advanced list filter
 *
 */
public interface AdvListFilterApplyAndHideEventHandler extends EventHandler {

	/**
	 * Apply And Hide advlist filter
	 *
	 * @param event
	 */
	void onApplyAndHideListFilter(AdvListFilterApplyAndHideEvent event);

}
