/*
 * Receives CancelFormEvent when a presenter's form is cancelled.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface CancelFormHandler extends EventHandler
{
	void onCancelForm(CancelFormEvent event);
}
