package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter;

import com.google.gwt.event.shared.EventHandler;

/**
 * Apply event handler for advanced list filter
 *
 */
public interface AdvListFilterApplyEventHandler extends EventHandler {

	/**
	 * Apply advlist filter
	 *
	 * @param event
	 */
	void onApplyListFilter(AdvListFilterApplyEvent event);

}
