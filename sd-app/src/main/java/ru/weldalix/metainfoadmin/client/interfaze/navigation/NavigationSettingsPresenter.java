/*
 * On bind, fetches the navigation settings asynchronously from the metainfo service and hands the
 * same settings object to three child presenters: info, menu items and breadcrumbs. Each child is
 * initialised, registered and has its display appended to the holder, in that order. Nothing is
 * attached until the callback succeeds, so the holder stays empty while the request is pending.
 * The injected fields are read only inside onBind, after injection has filled them.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb.BreadCrumbsPresenter;

/**
 * Реализация Presenter для настройки навигационного меню
 */

public class NavigationSettingsPresenter extends BasicPresenter<DisplayHolder>
{
    @Inject
    NavigationSettingsInfoPresenter infoPresenter;
    NavigationSettings settings;
    @Inject
    private MetainfoServiceAsync service;

    @Inject
    NavigationMenuItemsPresenter itemsPresenter;
    
    @Inject
    BreadCrumbsPresenter breadCrumbPresenter;
    
    @Inject
    public NavigationSettingsPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    
    @Override
    protected void onBind()
    {
        service.getNavigationSettings(new BasicCallback<NavigationSettings>()
        {
            @Override
            protected void handleSuccess(NavigationSettings value)
            {
                // The loaded instance is kept here, and all three children receive this same
                // object reference.
                settings = value;
                infoPresenter.init(settings);
                registerChildPresenter(infoPresenter);
                getDisplay().add(infoPresenter.getDisplay());

                itemsPresenter.init(settings);
                registerChildPresenter(itemsPresenter);
                getDisplay().add(itemsPresenter.getDisplay());
                
                // The breadcrumb block is initialised and appended last, after the info and
                // menu-item blocks.
                breadCrumbPresenter.init(settings);
                registerChildPresenter(breadCrumbPresenter);
                getDisplay().add(breadCrumbPresenter.getDisplay());
                
                // Runs only once all three children are initialised and attached, so the refresh
                // includes them.
                refreshDisplay();
            }
        });
    }
}
