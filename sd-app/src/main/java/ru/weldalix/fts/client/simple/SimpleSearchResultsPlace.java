/*
 * History place for simple search, identified by its search text alone. The tokenizer under the
 * "search" prefix maps the token straight to the text and back, so the URL carries only the text.
 * A SearchResult travels only in memory through the two-argument constructor and is null for a
 * place rebuilt from a token. equals and hashCode use only the text, so two places with the same
 * text but different results are equal.
 */
package ru.weldalix.fts.client.simple;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.fts.client.SearchPlace;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.fts.shared.SearchResult;

public class SimpleSearchResultsPlace extends Place implements SearchPlace<SearchResult>
{
    @Prefix("search")
    public static class Tokenizer implements PlaceTokenizer<SimpleSearchResultsPlace>
    {
        @Override
        public SimpleSearchResultsPlace getPlace(String token)
        {
            return new SimpleSearchResultsPlace(token);
        }

        @Override
        public String getToken(SimpleSearchResultsPlace place)
        {
            return place.getSearchText();
        }
    }

    private final String searchText;
    /**
     * Neither written to the token nor compared in equals, and set only by the two-argument
     * constructor.
     */
    private SearchResult searchResult;

    public SimpleSearchResultsPlace(String searchText)
    {
        this.searchText = searchText;
    }

    public SimpleSearchResultsPlace(String searchText, SearchResult searchResult)
    {
        this.searchText = searchText;
        this.searchResult = searchResult;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        SimpleSearchResultsPlace that = (SimpleSearchResultsPlace)obj;
        // Compares the search text alone; the attached SearchResult plays no part.
        return searchText.equals(that.searchText);
    }

    @Override
    public Filters.Filter getSearchFilter()
    {
        // Этот поиск не поддерживает фильтры
        return null;
    }

    @Override
    public SearchResult getSearchResult()
    {
        return searchResult;
    }

    @Override
    public String getSearchText()
    {
        return searchText;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same text that equals compares, which keeps the two consistent.
        return ObjectUtils.hashCode(getSearchText());
    }
}
