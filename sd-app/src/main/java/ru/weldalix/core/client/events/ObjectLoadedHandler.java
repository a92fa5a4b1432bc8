package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * {@link ObjectLoadedHandler} обработчик события
 */
public interface ObjectLoadedHandler extends EventHandler
{
    /**
     * Обработчик события
     */
    void onObjectLoaded(ObjectLoadedEvent event);
}
