/*
 * Listener contract through which implementors receive SaveListStatusEvent instances via
 * onSaveListStatus.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.EventHandler;

public interface SaveListStatusEventHandler extends EventHandler
{

    void onSaveListStatus(SaveListStatusEvent event);
}
