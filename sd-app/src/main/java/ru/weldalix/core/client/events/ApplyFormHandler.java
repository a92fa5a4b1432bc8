/*
 * Receives ApplyFormEvent when a presenter's form is applied.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface ApplyFormHandler extends EventHandler
{
	void onApplyForm(ApplyFormEvent event);
}
