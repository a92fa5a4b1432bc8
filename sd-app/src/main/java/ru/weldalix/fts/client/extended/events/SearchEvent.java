/*
 * Carries a search request across the event bus: the query text, an optional filter and whether
 * the search was simple or extended. Handlers registered under the single static type receive it
 * through onSearch.
 */
package ru.weldalix.fts.client.extended.events;

import com.google.gwt.event.shared.GwtEvent;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.fts.shared.Filters.Filter;

/**
 * Событие выполнения поиска
 */
public class SearchEvent extends GwtEvent<SearchHandler>
{
    public enum SearchType
    {
        simple, extended
    }

    /**
     * One type instance is shared by all SearchEvent objects; handlers register with it, and
     * getAssociatedType returns this same instance.
     */
    private static GwtEvent.Type<SearchHandler> TYPE = new GwtEvent.Type<SearchHandler>();

    /**
     * Получить тип события
     */
    public static GwtEvent.Type<SearchHandler> getType()
    {
        return TYPE;
    }

    private final String query;
    @CheckForNull
    private final Filter filter;
    SearchType searchType;

    /**
     * Builds an event without a filter, so getSearchFilter returns null.
     */
    public SearchEvent(String query, SearchType searchType)
    {
        this(query, null, searchType);
    }

    public SearchEvent(String query, @Nullable Filter filter, SearchType searchType)
    {
        this.query = query;
        this.filter = filter;
        this.searchType = searchType;
    }

    @Override
    public com.google.gwt.event.shared.GwtEvent.Type<SearchHandler> getAssociatedType()
    {
        return TYPE;
    }

    public String getQuery()
    {
        return query;
    }

    @CheckForNull
    public Filter getSearchFilter()
    {
        return filter;
    }

    public SearchType getSearchType()
    {
        return searchType;
    }

    @Override
    protected void dispatch(SearchHandler handler)
    {
        handler.onSearch(this);
    }
}
