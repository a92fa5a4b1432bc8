package ru.weldalix.fts.client;

import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.MainContentPresenter;
import ru.weldalix.core.client.activity.AsyncActivity;
import ru.weldalix.core.client.activity.DefaultActivityCheck;
import ru.weldalix.core.client.activity.SyncProvider;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.dynaform.client.content.NoPermissionPresenter;
import ru.weldalix.fts.client.extended.forms.SearchContext;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.fts.shared.SearchResult;

/**
 * Абстрактная активити поиска. Служит для выполнения searchService,
 * извлечения данных из результата searchserevice, преобразования их в
 * данные поисковой страницы и инициализации поисковой страницы Пример:
 * простой поиск - есть необходимость загружать необходимые для простого
 * поиска классы и методы, в результате содержащее данные класс
 * {@link SimpleSearchResultPresenter}, расширенный поиск - расширенный
 * поиск содрежит в себе данные класса
 * {@link ExtendedSearchResultPresenter}
 *
 * @param <T>
 * тип place-а
 * @param <R>
 * тип данных, которые передаются поисковой странице. Пример: В
 * {@link SimpleSearchResultPresenter} поисковой странице передаются данные
 * {@link SimpleSearchResultDTO}, в {@link ExtendedSearchResultPresenter}
 * передаются данные {@link ExtendedSearchResultDTO}
 * @param <P>
 * presenter поисковой страницы
 *
 *
 */
public abstract class AbstractSearchResultActivity<T extends SearchPlace<R>, R, P extends Presenter>
        extends AsyncActivity<MainContentPresenter, DefaultActivityCheck>
{
    @Inject
    protected SearchServiceAsync searchService;
    @Inject
    protected SearchHelper searchHelper;
    @Inject
    protected AsyncProvider<P> searchPresenterProvider;
    @Inject
    protected javax.inject.Provider<NoPermissionPresenter> noPermissionPresenterProvider;
    @Inject
    protected WidgetResources resources;
    @Inject
    protected CommonMessages messages;
    @Inject
    protected SearchContext context;

    /**
     * Конструктор
     */
    @Inject
    public AbstractSearchResultActivity(javax.inject.Provider<MainContentPresenter> provider)
    {
        super(new SyncProvider<MainContentPresenter>(provider));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void doInitialize(final AsyncCallback<Boolean> callback)
    {
        // The cast is unchecked; a place of another type fails only when its methods are called.
        final T place = (T) placeController.getWhere();
        // A place that already carries results, as given by SearchHelper redirects, skips the
        // server round trip.
        if (null != place.getSearchResult())
        {
            init1(place, place.getSearchResult(), callback);
            return;
        }

        AsyncCallback<SearchResult> cb = new BasicCallback<SearchResult>()
        {
            @Override
            protected void handleSuccess(SearchResult searchResult)
            {
                // An empty result or a single-card match ends the activity with false: the dialog
                // or the redirect replaces this page.
                if (searchHelper.sayEmptyResult(searchResult.getObjects(), emptyResultCallback()))
                {
                    callback.onSuccess(false);
                }
                else if (searchHelper.redirectToSingleResult(searchResult.getObjects()))
                {
                    callback.onSuccess(false);
                }
                else
                {
                    init1(place, extract(place, searchResult), callback);
                }
            }
        };

        // A filter takes priority over the search text; the text is used only when no filter is
        // set.
        Filters.Filter searchFilter = place.getSearchFilter();
        if (searchFilter != null)
        {
            searchService.search(searchFilter, cb);
        }
        else
        {
            searchService.search(place.getSearchText(), cb);
        }
        // Runs right after the asynchronous request is sent, before its result arrives, and does
        // not run on the early-return path.
        context.clear();
    }

    /**
     * The default does nothing after the "nothing found" dialog closes; subclasses may override it
     * to react.
     */
    protected AsyncCallback<Void> emptyResultCallback()
    {
        return new BasicCallback<Void>();
    }

    /**
     * Извлекает из результатов searchService данные, которые впоследствии будут переданы в поисковый presenter.
     * 
     * @param place
     * places-а
     * @param searchResult
     * данные, полученные из searchService
     * @return данные поисковой страницы, переданные в поисковый presenter
     */
    protected abstract R extract(T place, SearchResult searchResult);

    /**
     * The presenter is loaded asynchronously. Styling and init2 run before setContentPresenter, so
     * it is configured before it is shown, and success is reported last.
     */
    protected void init1(final T place, final R searchResult, final AsyncCallback<Boolean> callback)
    {
        searchPresenterProvider.get(new BasicCallback<P>()
        {
            @Override
            protected void handleSuccess(final P searchPresenter)
            {
                getPresenter().getDisplay().asWidget().addStyleName(resources.additional().searchResultsHeader());
                init2(place, searchResult, searchPresenter);
                getPresenter().setContentPresenter(searchPresenter);
                callback.onSuccess(true);
            }
        });
    }

    
    /**
     * Настроить поисковый presenter.
     * @param place
     * places-а
     * @param searchResult
     * данные, полученные из searchService
     * @param searchPresenter
     * поисковый presenter
     */
    protected abstract void init2(T place, R searchResult, P searchPresenter);
}
