package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter;

import com.google.gwt.event.shared.EventHandler;

/**
 * Cancel event handler for advanced list filter
 *
 */
public interface AdvListFilterCancelEventHandler extends EventHandler {

	/**
	 * Cancel editing advlist filter
	 *
	 * @param event
	 */
	void onAdvListFilterCancel(AdvListFilterCancelEvent event);

}
