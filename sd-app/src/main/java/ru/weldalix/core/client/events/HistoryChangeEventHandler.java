package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * {@link HistoryChangeEventHandler} обработчик события
 */
public interface HistoryChangeEventHandler extends EventHandler
{
    /**
     * Обработчик события
     */
    void onHistoryChange(HistoryChangeEvent event);
}
