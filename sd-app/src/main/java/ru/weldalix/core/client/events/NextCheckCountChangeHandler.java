package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Событие изменения количества страниц
 */
public interface NextCheckCountChangeHandler extends EventHandler
{
    /**
     * Обработчик
     */
    void onNextPageCountChanged(NextCheckCountChangeEvent event);
}
