package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * {@link SetRemovedHandler} обработчик события
 */
public interface SetRemovedHandler extends EventHandler
{
    /**
     * обработчик события
     */
    public void setRemoved(SetRemovedEvent event);
}
