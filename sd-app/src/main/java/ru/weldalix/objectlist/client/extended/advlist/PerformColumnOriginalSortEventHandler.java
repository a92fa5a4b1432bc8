/*
 * Callback for PerformColumnOriginalSortEvent. It receives the event, although the event carries
 * no data.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик событий
 */
public interface PerformColumnOriginalSortEventHandler extends EventHandler
{
    void performColumnOriginalSort(PerformColumnOriginalSortEvent event);
}
