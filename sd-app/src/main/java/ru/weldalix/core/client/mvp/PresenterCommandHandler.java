/*
 * Receiver of PresenterCommandEvent that is given only the command string.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.event.shared.EventHandler;

public interface PresenterCommandHandler extends EventHandler
{
    public void onPresenterCommand(String command);
}
