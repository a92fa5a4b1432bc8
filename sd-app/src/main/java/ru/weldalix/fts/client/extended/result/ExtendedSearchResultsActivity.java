/*
 * Builds the search results page: it passes the place's SearchResult through unchanged, hands it
 * to the presenter with the place's class and mode, binds the presenter, and then sets the page
 * heading and back link. Extended mode uses the generic extended-results title and back text.
 * Full-text mode clears the shared search context and builds a title from the class title and the
 * query.
 */
package ru.weldalix.fts.client.extended.result;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.MainContentPresenter;
import ru.weldalix.fts.client.AbstractSearchResultActivity;
import ru.weldalix.fts.client.extended.forms.SearchContext;
import ru.weldalix.fts.shared.SearchResult;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;

/**
 * Активити формы поиска расширенного поиска
 *
 */
public class ExtendedSearchResultsActivity extends AbstractSearchResultActivity<ExtendedSearchResultsPlace, SearchResult, ExtendedSearchResultsPresenter>
{
    @Inject
    ExtendedSearchResultsMessages    esrMessages;
    @Inject
    MetainfoServiceAsync             metainfoService;
    @Inject
    CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory;
    @Inject
    SearchContext                    searchContext;

    @Inject
    public ExtendedSearchResultsActivity(Provider<MainContentPresenter> mainContentPresenterProvider)
    {
        super(mainContentPresenterProvider);
    }

    /**
     * The result arrives already built, so it is returned as is with no further lookup.
     */
    @Override
    protected SearchResult extract(ExtendedSearchResultsPlace place, SearchResult searchRequest)
    {
        return searchRequest;
    }

    @Override
    protected void init2(ExtendedSearchResultsPlace place, SearchResult searchResult,
            ExtendedSearchResultsPresenter searchResultPresenter)
    {
        searchResultPresenter.init(place.getFqn(), place.isFull(), searchResult);
        // bind must follow init, because binding starts loading the list for the fqn and results
        // stored just above.
        searchResultPresenter.bind();

        //По умолчанию тайтл и ссылка назад для расширенного поиска
        String title = esrMessages.extendedSearchResults();
        String backLinkTitle = messages.back();

        if (place.isFull())
        {
            searchContext.clear();
            // Both values are HTML-escaped because the finished title is set as HTML below. A null
            // stays null, so the message gets null rather than an escaped string.
            String metaClassTitle = metainfoService.getMetaClassTitle(place.getFqn());
            String searchText = place.getSearchText();
            title = esrMessages.fullSearchResults(
                    metaClassTitle == null ? null : SafeHtmlUtils.htmlEscape(metaClassTitle),
                    searchText == null ? null : SafeHtmlUtils.htmlEscape(searchText));

            backLinkTitle = esrMessages.toSearchResults();
        }

        // The back link is bound with the chosen text and a null second argument.
        prevPageLinkPresenterFactory.create(getPresenter().getDisplay().getPrevPageLink())
                .bind(backLinkTitle, null);

        getPresenter().getDisplay().setHTML(title);
    }
}
