package ru.weldalix.core.client.content;

import com.google.gwt.event.shared.EventHandler;

/**
 * Хэндлер на событие изменения контекста родителя
 */
public interface ParentContextChangedHandler<T extends Context> extends EventHandler
{
    /**
     * Событие изменения контекста родителя контента
     */
    void onContextChanged(ParentContextChangedEvent<T> event);
}
