/*
 * Runs the operator's main page: a singleton presenter that wires the header, menus, search and
 * warnings to the display and the event bus. onBind sets application info, the top navigation
 * menu, the authorization warning, the window scroll handler and the home page. It also turns
 * quick-search Enter presses and button clicks into simple SearchEvents. Search events come back
 * to onSearch, which queries the search service by filter or by text. It then redirects to an
 * empty-result notice, a single object, or a simple or extended result list. The left-menu setting
 * decides both the navigation tree binding and whether unlicensed users get the navigation panel
 * hidden.
 */
package ru.weldalix.dynaform.client;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Anchor;
import com.google.inject.Provider;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.AbstractMainPresenter;
import ru.weldalix.core.client.FixedHeaderOnScrollHandler;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.homepage.HomePagePlace;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.NauTextBox;
import ru.weldalix.core.client.widgets.TextButtonBox;
import ru.weldalix.core.client.widgets.navigation.HideShowNavigationPanelEvent;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.navigation.NavigationHelper;
import ru.weldalix.dynaform.client.navigation.menu.NavigationMenuPresenter;
import ru.weldalix.fts.client.SearchHelper;
import ru.weldalix.fts.client.SearchServiceAsync;
import ru.weldalix.fts.client.extended.events.SearchEvent;
import ru.weldalix.fts.client.extended.events.SearchHandler;
import ru.weldalix.fts.client.extended.forms.ExtendedSearchFormPresenter;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.fts.shared.SearchResult;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.AdvlistSessionSettingsHelper;

/**
 * Presenter для главной страницы оператора
 */
@Singleton
public class OperatorPresenter extends AbstractMainPresenter<OperatorDisplay> implements SearchHandler
{
    @Inject
    AsyncProvider<NavigationMenuPresenter> navigationMenuProvider;

    @Inject
    MetainfoServiceAsync metainfoService;

    /**
     * Сервис поиска
     */
    @Inject
    SearchServiceAsync searchService;

    @Inject
    SearchHelper searchHelper;
    @Inject
    PlaceController placeController;
    @Inject
    @Named("defaultPlace")
    Provider<Place> defaultPlaceProvider;

    @Inject
    SecurityHelper securityHelper;

    @Inject
    protected MetainfoServiceAsync service;

    @Inject
    ExtendedSearchFormPresenter extendedSearchFormPresenter;

    @Inject
    FixedHeaderOnScrollHandler fixedHeaderOnScrollHandler;

    @Inject
    AdvlistSessionSettingsHelper settingsHelper;

    /**
     * Конструктор
     *
     * @param display - display, управляемый данным презентером
     * @param eventBus - шина событий
     */
    @Inject
    public OperatorPresenter(OperatorDisplay display, EventBus eventBus)
    {
        // The display and event bus are passed up to the base presenter together with false;
        // everything else arrives by field injection.
        super(display, eventBus, false);
    }

    @Override
    public void onHideShowNavigationPanel(final HideShowNavigationPanelEvent event)
    {
        // The base class applies the panel change first; only then is the header repositioned, in
        // a deferred command that reuses the same event.
        super.onHideShowNavigationPanel(event);

        // позиция шапки пересчитывается после отрисовки изменений
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
        {
            @Override
            public void execute()
            {
                fixedHeaderOnScrollHandler.refreshPosition(event);
            }

        });
    }

    /**
     * Выполняет поиск по заданной строке и переходит на страницу с результатами поиска или на единственный
     * найденный объект
     *
     */
    @Override
    public void onSearch(final SearchEvent event)
    {
        // A null query becomes "" and surrounding spaces are dropped, so " abc " is searched and
        // redirected as "abc".
        final String query = StringUtilities.trimToEmpty(event.getQuery());

        final BasicCallback<SearchResult> callback = new SafeBasicCallback<SearchResult>()
        {
            @Override
            protected void handleSuccess(SearchResult searchResult)
            {
                // Each check returns true when the helper has already handled the result, either
                // as empty or by opening the single found object, and the method stops there.
                if (searchHelper.sayEmptyResult(searchResult.getObjects(), new BasicCallback<>()))
                {
                    return;
                }
                if (searchHelper.redirectToSingleResult(searchResult.getObjects()))
                {
                    return;
                }
                // Only simple and extended searches lead to a result list; any other search type
                // ends here without a redirect.
                switch (event.getSearchType())
                {
                    case simple:
                        searchHelper.redirectToSimpleResult(query, searchResult);
                        break;
                    case extended:
                        // An extended search must carry its filter; a null filter fails the
                        // assertion instead of redirecting.
                        Filters.Filter searchFilter = event.getSearchFilter();
                        CommonUtils.assertNotNull(searchFilter, "SearchFilter");
                        searchHelper.redirectToExtendedResult(query, searchFilter, searchResult);
                }

            }
        };
        // The stored session setting for the search result list is dropped before every search,
        // whichever service call follows.
        settingsHelper.removeSettingsFromSession("searchResultListUuid");

        Filters.Filter filter = event.getSearchFilter();
        // A filter, when present, takes precedence and the text query is not sent; the trimmed
        // query is still used for the redirect.
        if (filter != null)
        {
            searchService.search(filter, callback);
        }
        else
        {
            searchService.search(query, callback);
        }

    }

    @Override
    protected void bindNavigationTree()
    {
        // The base navigation tree is bound only when the left menu is enabled in settings.
        if (NavigationHelper.isShowLeftMenu())
        {
            super.bindNavigationTree();
        }
    }

    @Override
    protected void onBind()
    {
        // The base binding runs first, so the display and header panel exist before app info,
        // menus and handlers are attached.
        super.onBind();

        getDisplay().setAppInfo(metainfoService.getApplicationInfo());
        bindNavigationMenu();
        bindAuthorizationWarning();

        // The presenter subscribes itself as the SearchHandler; both this and the scroll handler
        // go through registerHandler, the same way as the base presenter's handlers.
        registerHandler(eventBus.addHandler(SearchEvent.getType(), this));

        registerHandler(Window.addWindowScrollHandler(fixedHeaderOnScrollHandler));

        final TextButtonBox quickSearch = getDisplay().getQuickSearch();
        // Quick search and extended search are optional on the display, so their handlers are
        // attached only when it supplies them.
        if (null != quickSearch)
        {
            quickSearch.getText().addKeyPressHandler(new KeyPressHandler()
            {
                @Override
                public void onKeyPress(KeyPressEvent event)
                {
                    int keyCode = event.getNativeEvent().getKeyCode();
                    // Only Enter triggers a search; the text comes from the event source, cast to
                    // NauTextBox.
                    if (keyCode == KeyCodes.KEY_ENTER)
                    {
                        NauTextBox src = (NauTextBox)event.getSource();
                        eventBus.fireEvent(new SearchEvent(src.getValue(), SearchEvent.SearchType.simple));
                    }
                }
            });

            quickSearch.getButton().addClickHandler(new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    // Clicking the button searches the same text box's current value as a simple
                    // search.
                    eventBus.fireEvent(new SearchEvent(quickSearch.getText().getValue(), SearchEvent.SearchType.simple));
                }
            });
        }

        final Anchor extendedSearch = getDisplay().getExtendedSearch();
        if (null != extendedSearch)
        {
            extendedSearch.addClickHandler(new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    // The extended search form presenter is bound on every click of the link.
                    extendedSearchFormPresenter.bind();
                }
            });
        }

        getDisplay().setHomePage(HomePagePlace.INSTANCE);

        // The setting is read once and used both to show the left menu and to decide whether to
        // fire the hide event.
        boolean isShowLeftMenuFromSettings = NavigationHelper.isShowLeftMenu();
        getDisplay().setShowLeftMenu(isShowLeftMenuFromSettings);

        // For an unlicensed user with the left menu enabled, a HideShowNavigationPanelEvent with
        // true is fired over the event bus.
        if (isShowLeftMenuFromSettings && !securityHelper.getCurrentUser().isLicensed())
        {
            eventBus.fireEvent(new HideShowNavigationPanelEvent(true));
        }
    }

    private void bindAuthorizationWarning()
    {
        String autorizationWarning = securityHelper.getCurrentUser().getAuthorizationWarning();
        // The warning string is expected to be non-null; an empty string means there is nothing to
        // show.
        if (!autorizationWarning.isEmpty())
        {
            getDisplay().setAttentionBox(autorizationWarning);
        }

    }

    /**
     * Создает в шапке верхнее меню навигации
     */
    private void bindNavigationMenu()
    {
        // Without the top-menu setting no menu presenter is requested at all.
        if (!NavigationHelper.isShowTopMenu())
        {
            return;
        }
        navigationMenuProvider.get(new BasicCallback<NavigationMenuPresenter>()
        {
            @Override
            protected void handleSuccess(NavigationMenuPresenter presenter)
            {
                // The menu presenter is registered as a child before its widget is placed in the
                // header panel's "upperNavigation" slot.
                registerChildPresenter(presenter);
                getDisplay().getHeaderPanel().getPanel()
                    .add(presenter.getDisplay().asWidget(), "upperNavigation");
            }
        });
    }

}
