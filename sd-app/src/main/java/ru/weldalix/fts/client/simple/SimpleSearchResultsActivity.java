/*
 * Runs the simple search results page on top of the shared search-result activity. extract passes
 * the loaded SearchResult through unchanged. init2 hands the text and result to the results
 * presenter, copies its caption to the main content, puts its links into the fixed header, binds
 * it and then binds a back link. On an empty result the callback returns to the most recent
 * history place, or to the home page when there is none.
 */
package ru.weldalix.fts.client.simple;

import com.google.common.collect.Iterables;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.AppHistoryController;
import ru.weldalix.core.client.AppHistoryItem;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.MainContentPresenter;
import ru.weldalix.core.client.PrevPageLinkPresenter;
import ru.weldalix.core.client.homepage.HomePagePlace;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.fts.client.AbstractSearchResultActivity;
import ru.weldalix.fts.shared.SearchResult;

public class SimpleSearchResultsActivity extends
        AbstractSearchResultActivity<SimpleSearchResultsPlace, SearchResult, SimpleSearchResultsPresenter>
{
    @Inject private AppHistoryController history;
    @Inject CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory;

    @Inject
    public SimpleSearchResultsActivity(Provider<MainContentPresenter> provider)
    {
        super(provider);
    }

    @Override
    protected AsyncCallback<Void> emptyResultCallback()
    {
        return new BasicCallback<Void>()
        {
            @Override
            protected void handleSuccess(Void value)
            {
                // Iterables.getFirst yields null for an empty history, and that null sends the
                // user to the home page.
                AppHistoryItem prev = Iterables.getFirst(history.getHistoryItems(), null);
                Place place = prev != null ? prev.getPlace() : HomePagePlace.INSTANCE;
                placeController.goTo(place);
            }
        };
    }

    @Override
    protected SearchResult extract(SimpleSearchResultsPlace place, SearchResult searchResult)
    {
        return searchResult;
    }

    @Override
    protected void init2(SimpleSearchResultsPlace place, SearchResult searchResult,
            SimpleSearchResultsPresenter searchResultPresenter)
    {
        // Runs in order: init with the text and result, then read the caption and header links
        // from the presenter, then bind it.
        searchResultPresenter.init(place.getSearchText(), searchResult);
        getPresenter().setCaption(searchResultPresenter.getCaption());
        getPresenter().getDisplay().addWidgetToFixedInnerHeaderAndRefresh(searchResultPresenter.getDisplay().getLinks());
        searchResultPresenter.bind();
        PrevPageLinkPresenter prevPageLinkPresenter = prevPageLinkPresenterFactory.create(getPresenter().getDisplay().getPrevPageLink());
        // The back link gets its label from messages.back() and null as the second argument.
        prevPageLinkPresenter.bind(messages.back(), null);
    }
}
