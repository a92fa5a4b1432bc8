/*
 * Callback for InitColumnOriginalSortEvent. It takes no argument because the event carries no
 * data.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик событий
 */
public interface InitColumnOriginalSortEventHandler extends EventHandler
{
    void initColumnOriginalSort();
}
