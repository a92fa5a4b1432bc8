/*
 * Receiver for FastSelectionChangeEvent; each dispatched event is passed to
 * onIndeterminatedSelectionChange.
 */
package ru.weldalix.core.client.tree.selection;

import com.google.gwt.event.shared.EventHandler;

public interface FastSelectionChangeHandler extends EventHandler {

	void onIndeterminatedSelectionChange(FastSelectionChangeEvent event);
}
