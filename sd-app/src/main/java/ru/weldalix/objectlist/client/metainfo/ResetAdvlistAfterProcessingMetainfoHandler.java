/*
 * Callback for the reset event; the event's dispatch passes the fired instance to this one method.
 */
package ru.weldalix.objectlist.client.metainfo;

import com.google.gwt.event.shared.EventHandler;

public interface ResetAdvlistAfterProcessingMetainfoHandler extends EventHandler
{
    void onResetAdvlistAfterProcessingMetainfo(ResetAdvlistAfterProcessingMetainfoEvent e);

}
