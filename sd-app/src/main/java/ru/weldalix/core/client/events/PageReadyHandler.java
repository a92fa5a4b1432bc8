package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события загрузки контента
 */
public interface PageReadyHandler extends EventHandler
{
    /**
     * Обработчик события загрузки контента
     */
    void onPageReady(PageReadyEvent pageReadyEvent);
}
