package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик событий отображения объектов {@link DisplayObjectEvent}
 *
 */
public interface DisplayObjectHandler extends EventHandler
{
    /**
     * Called once per fired DisplayObjectEvent for each registered handler.
     */
    public abstract void onDisplayObject(DisplayObjectEvent event);
}
