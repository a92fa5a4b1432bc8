/*
 * Guice provider that returns a new default cell selection manager from GWT on every get call.
 */
package ru.weldalix.core.client.widgets.select.popup;

import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.inject.Provider;

public class PopupListSelectionEventDefaultHandlerProvider<T> implements Provider<CellPreviewEvent.Handler<T>>
{

	@Override
	public CellPreviewEvent.Handler<T> get()
	{
		// Built fresh on each call, so each injection point receives its own handler.
		return DefaultSelectionEventManager.<T> createDefaultManager();
	}

}
