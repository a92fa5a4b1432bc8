/*
 * Callback for SearchParamsEvent; the search-config controller implements it to switch the panel's
 * visibility.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.search;

import com.google.gwt.event.shared.EventHandler;

public interface SearchParamsEventHandler extends EventHandler
{
    void onSearchParams(SearchParamsEvent event);
}
