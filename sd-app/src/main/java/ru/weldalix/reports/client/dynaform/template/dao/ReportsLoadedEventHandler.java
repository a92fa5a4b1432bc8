/*
 * Callback for ReportsLoadedEvent, which receives the event carrying the loaded list.
 */
package ru.weldalix.reports.client.dynaform.template.dao;

import com.google.gwt.event.shared.EventHandler;

public interface ReportsLoadedEventHandler extends EventHandler {
	void onReportsLoaded(ReportsLoadedEvent event);
}
