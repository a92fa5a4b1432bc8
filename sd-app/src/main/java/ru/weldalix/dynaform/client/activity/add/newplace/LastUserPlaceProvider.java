/*
 * Chooses the place to open after an object is saved. It returns the first user place found in the
 * application history, with its object cleared, or the home page when the history holds no user
 * place. getPlace ignores its DtObject argument. getLastUserPlace filters the injected
 * controller's history items down to those whose place is a UserPlace, then takes the first match.
 */
package ru.weldalix.dynaform.client.activity.add.newplace;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.gwt.place.shared.Place;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.AppHistoryItem;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.homepage.HomePagePlace;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.UserAppHistoryController;

/**
 * Реализация {@link NewPlaceProvider} для последней пользовательской страницы.
 */
@Singleton
public class LastUserPlaceProvider implements NewPlaceProvider
{
    /**
     * Key under which NewPlaceProviderRegistryImpl stores this provider.
     */
    public static final String CODE = "last-user";

    @Inject
    protected UserAppHistoryController historyController;

    @Override
    public Place getPlace(DtObject newObject)
    {
        UserPlace lastUserPlace = getLastUserPlace();
        // A null from getLastUserPlace, for example when every history item holds a non-user
        // place, falls back to the HomePagePlace singleton.
        return lastUserPlace != null ? lastUserPlace : HomePagePlace.INSTANCE;
    }

    /**
     * Последняя пользовательская страница
     * 
     * @return - последняя пользовательская страница
     */
    protected UserPlace getLastUserPlace()
    {
        // Collections2.filter returns a filtered view of the controller's list; the predicate
        // keeps only items whose place is a UserPlace.
        Collection<AppHistoryItem> userPlaceHistory = Collections2.filter(historyController.getHistoryItems(),
                new Predicate<AppHistoryItem>()
                {
                    @Override
                    public boolean apply(AppHistoryItem historyItem)
                    {
                        return historyItem.getPlace() instanceof UserPlace;
                    }
                });

        if (!userPlaceHistory.isEmpty())
        {
            // Index 0 is the first match in the order the controller returns its items. The cast
            // matches the predicate's instanceof test.
            UserPlace userPlace = (UserPlace)Iterables.get(userPlaceHistory, 0).getPlace();
            // Works on the result of cloneIt() rather than on the history entry itself, and clears
            // its object before returning it.
            return userPlace.cloneIt().setObject(null);
        }
        return null;
    }
}
