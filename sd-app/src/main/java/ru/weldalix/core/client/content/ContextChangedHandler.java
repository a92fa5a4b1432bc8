package ru.weldalix.core.client.content;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события изменения контекста
 * 
 */
public interface ContextChangedHandler<T extends Context> extends EventHandler
{
    /**
     * обработчик события
     * 
     * @param event - событие
     */
    void onContextChanged(ContextChangedEvent<T> event);
}
