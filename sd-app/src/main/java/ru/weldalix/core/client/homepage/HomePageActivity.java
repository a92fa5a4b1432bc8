package ru.weldalix.core.client.homepage;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Активность домашней страницы.
 */
public class HomePageActivity implements Activity
{
    /**
     * Контроллер перехода между страницами.
     */
    @Inject
    private PlaceController placeController;

    /**
     * Преобразователь токенов истории в места.
     */
    @Inject
    private PlaceHistoryMapper placeHistoryMapper;

    /**
     * Страница по умолчанию.
     */
    @Inject @Named("defaultPlace")
    private Provider<Place> defaultPlaceProvider;

    /**
     * Конструктор.
     */
    @Inject
    public HomePageActivity()
    {
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void onCancel()
    {
        // для активности такого не нужно
    }

    @Override
    public void onStop()
    {
        // для активности такого не нужно
    }

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus)
    {
        // Read from a window property set by the page; null or empty means no home page is
        // configured.
        String homePageToken = HomePageHelper.getHomePageToken();
        // начальная страница еще не установлена, переходим на место по умолчанию
        if(StringUtilities.isEmpty(homePageToken))
        {
            placeController.goTo(defaultPlaceProvider.get());
            return;
        }
        Place place = placeHistoryMapper.getPlace(homePageToken);
        // не распознал место, переходим на место по умолчанию
        String moduleName = GWT.getModuleName();
        // The token was not recognised while running in the home page's own module, so fall back
        // to the default place instead of reloading.
        if(place == null && moduleName.equals(HomePageHelper.getHomePageInterface()))
        {
            placeController.goTo(defaultPlaceProvider.get());
            return;
        }
        // распознал место и представление начальной страницы совпадает с текущим, переходим на распознанное место
        if(place != null && moduleName.equals(HomePageHelper.getHomePageInterface()))
        {
            // Navigate inside the current module only when it is the home page module.
            placeController.goTo(place);
            return;
        }
        // перенаправляем на начальную страницу
        String switchUrl = GWT.getModuleBaseURL().replaceFirst(moduleName + "/$",
                HomePageHelper.getHomePageInterface()) + "/#" + HomePagePlace.HOME_PAGE_PREFIX;
        // replace keeps the redirect out of browser history, so Back does not return here.
        Window.Location.replace(switchUrl);
    }
}
