/*
 * Gin injector that exposes the activity manager and the place history handler, with its bindings
 * supplied by ActivityGinModule.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.activity.shared.ActivityManager;
import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;
import com.google.gwt.place.shared.PlaceHistoryHandler;

@GinModules(ActivityGinModule.class)
public interface ActivityGinjector extends Ginjector
{
    /**
     * Binding name under which AsyncActivity injects the Provider<Place> it redirects to when a
     * place is rejected.
     */
    public static final String DEFAULT_PLACE = "defaultPlace";

    ActivityManager getActivityManager();

    PlaceHistoryHandler getPlaceHistoryHandler();
}
