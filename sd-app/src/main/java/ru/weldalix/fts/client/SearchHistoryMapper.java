package ru.weldalix.fts.client;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.WithTokenizers;

import ru.weldalix.fts.client.extended.result.ExtendedSearchResultsPlace;
import ru.weldalix.fts.client.simple.SimpleSearchResultsPlace;

/**
 * Маппер истории для страниц поиска.
 *
 */
@WithTokenizers({ SimpleSearchResultsPlace.Tokenizer.class, ExtendedSearchResultsPlace.Tokenizer.class })
public interface SearchHistoryMapper extends PlaceHistoryMapper
{
}
