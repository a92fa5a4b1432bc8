/*
 * Receives SearchEvent notifications that the event bus dispatches through onSearch.
 */
package ru.weldalix.fts.client.extended.events;

import com.google.gwt.event.shared.EventHandler;

public interface SearchHandler extends EventHandler
{
    /**
     * Действия при выполения поиска
     */
    void onSearch(SearchEvent event);
}
