package ru.weldalix.core.client.content;

import com.google.gwt.event.shared.EventHandler;

/**
 * Хэндлер на событие-оповещение для перечитывания контента 
 */
public interface RefreshContentHandler extends EventHandler
{
    /**
     * Called for every refresh event, so implementations should check isSuitable first.
     */
    void onRefresh(RefreshContentEvent event);
}
