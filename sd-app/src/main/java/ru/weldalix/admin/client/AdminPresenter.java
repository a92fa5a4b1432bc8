/*
 * Runs the admin application's main frame: on binding it fills the display with application info
 * and the home page link, and subscribes itself to page-ready events, whose titles it turns into
 * the browser window title.
 */
package ru.weldalix.admin.client;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.Provider;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.admin.client.navtree.AdminNavigationTreePresenter;
import ru.weldalix.core.client.AbstractMainPresenter;
import ru.weldalix.core.client.CompanyInfoService;
import ru.weldalix.core.client.events.PageReadyEvent;
import ru.weldalix.core.client.events.PageReadyHandler;
import ru.weldalix.core.client.homepage.HomePagePlace;
import ru.weldalix.core.client.utils.IWindowWrapper;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Презентер приложения администрирования
 */
public class AdminPresenter extends AbstractMainPresenter<AdminDisplay> implements PageReadyHandler
{
    @Inject
    AdminGinjector injector;
    @Inject
    MetainfoServiceAsync service;
    @Inject
    IWindowWrapper window;
    @Inject
    PlaceController placeController;
    @Inject
    PlaceHistoryMapper placeHistoryMapper;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    @Named("defaultPlace")
    Provider<Place> defaultPlaceProvider;
    @Inject
    CompanyInfoService companyInfoService;

    /**
     * Конструктор.
     */
    @Inject
    AdminPresenter(AdminDisplay display, EventBus eventBus)
    {
        super(display, eventBus, true);
    }

    public void focus()
    {
        // The navigation tree presenter is inherited and may not exist yet, so focusing before it
        // is set does nothing; the cast expects the admin tree presenter.
        if(navigationTreePresenter != null)
        {
            ((AdminNavigationTreePresenter)navigationTreePresenter).focus();
        }
    }

    @Override
    public void onPageReady(PageReadyEvent event)
    {
        // The page's own title is passed through the company info service to get the full window
        // title.
        String title = companyInfoService.getWindowTitle(event.getTitle());
        window.setTitle(title);
    }

    @Override
    protected void onBind()
    {
        // Base binding runs first, before this presenter adds its own display data and handler.
        super.onBind();

        getDisplay().setAppInfo(service.getApplicationInfo());
        getDisplay().setHomePage(HomePagePlace.INSTANCE);

        addHandler(PageReadyEvent.getType(), this);
    }
}
