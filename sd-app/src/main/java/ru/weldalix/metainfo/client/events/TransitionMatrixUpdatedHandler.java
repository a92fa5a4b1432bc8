/*
 * Callback receiving the metaclass whose transition matrix changed.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface TransitionMatrixUpdatedHandler extends EventHandler
{
    void onTransitionMatrixUpdated(TransitionMatrixUpdatedEvent event);
}
