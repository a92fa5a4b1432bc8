/*
 * Callback type that RefreshInterruptEvent invokes through onInterrupt when the event is
 * dispatched.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import com.google.gwt.event.shared.EventHandler;

/**
 * 
 * Интерфейс для {@link RefreshInterruptEvent}
 */
public interface RefreshInterruptEventHandler extends EventHandler
{
    void onInterrupt(RefreshInterruptEvent event);
}
