/*
 * Carries the navigation settings, an optional menu item and an optional result callback for
 * commands that act on one menu item. The item can be given directly or through a value source,
 * and cloneIt builds a new parameter from the same settings, value source and callback.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

/**
 * параметр для команд, которые работают с каким-нибудь пунктом навигации
 */
public class NavigationSettingsCommandParam extends NavigationSettingsAbstractCommandParam<MenuItem>
{
    public NavigationSettingsCommandParam(NavigationSettings settings, @Nullable AsyncCallback<NavigationSettings> callback)
    {
        // The cast is needed because the superclass has both a MenuItem and a ValueSource
        // overload, and a bare null would match both.
        super(settings, (MenuItem)null, callback);
    }

    public NavigationSettingsCommandParam(NavigationSettings settings, @Nullable FactoryParam.ValueSource<MenuItem> value,
            @Nullable AsyncCallback<NavigationSettings> callback)
    {
        super(settings, value, callback);
    }

    public NavigationSettingsCommandParam(NavigationSettings settings, @Nullable MenuItem menuItem, @Nullable AsyncCallback<NavigationSettings> callback)
    {
        super(settings, menuItem, callback);
    }

    @Override
    public NavigationSettingsCommandParam cloneIt()
    {
        // The clone is built from the value source rather than a resolved item, so it goes through
        // the ValueSource constructor.
        return new NavigationSettingsCommandParam(getSettings(), getValueSource(), getCallback());
    }
}
