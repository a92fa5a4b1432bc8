package ru.weldalix.fts.client.extended.result;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

/**
 * Ресурсы для формы поиска.
 *
 */
@Singleton
public interface ExtendedSearchResultsResources extends ClientBundle
{
    /**
     * Css стили для формы поиска.
     * 
     * @return Возращает css
     */
    @Source("SearchResult.css")
    ExtendedSearchResultsCss style();
}
