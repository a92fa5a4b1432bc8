/*
 * Receiver of PresenterRevealedEvent, which gets the whole event.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.event.shared.EventHandler;

public interface PresenterRevealedHandler extends EventHandler
{
    void onPresenterRevealed(PresenterRevealedEvent event);
}
