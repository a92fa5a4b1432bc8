/*
 * Receives FilterFieldEvent through onFilterField when a field is filtered.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface FilterFieldEventHandler extends EventHandler
{
	public void onFilterField(FilterFieldEvent event);
}
