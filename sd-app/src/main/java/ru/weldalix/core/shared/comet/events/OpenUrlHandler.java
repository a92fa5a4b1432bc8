/*
 * Receives dispatched OpenUrlEvent instances, and Guice binds it by default to OpenUrlHandlerImpl
 * through @ImplementedBy.
 */
package ru.weldalix.core.shared.comet.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.comet.events.OpenUrlHandlerImpl;

@ImplementedBy(OpenUrlHandlerImpl.class)
public interface OpenUrlHandler extends EventHandler
{
	void onOpenUrl(OpenUrlEvent event);
}
