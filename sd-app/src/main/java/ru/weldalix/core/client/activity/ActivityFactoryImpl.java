/*
 * Maps each Place class to a provider of its Activity. register stores providers, and get looks
 * one up and asks it for an Activity on every request.
 */
package ru.weldalix.core.client.activity;

import com.google.common.collect.Maps;
import com.google.gwt.activity.shared.Activity;
import com.google.gwt.place.shared.Place;

import java.util.Map;
import java.util.logging.Logger;

import javax.inject.Provider;

/**
 * Реализация {@link ActivityFactory}.
 *
 */
public class ActivityFactoryImpl implements ActivityFactory
{
    /**
     * Логгер.
     */
    private static Logger LOG = Logger.getLogger("ActivityFactoryImpl");

    /**
     * Все зарегестрированные {@link Activity Activity'и} для {@link Place Place'ов}.
     */
    private final Map<Class<? extends Place>, Provider<? extends Activity>> activities = Maps.newHashMap();


    @Override
    public Activity get(Class<? extends Place> place)
    {
        LOG.fine("Request activity for " + place);

        // Lookup is by exact class, so a subclass of a registered Place class finds no provider.
        final Provider<? extends Activity> provider = activities.get(place);
        if (null == provider)
        {
            // An unregistered Place class yields null rather than an exception.
            return null;
        }

        // The provider is called on every request, so whether the Activity is new or shared
        // depends on that provider.
        return provider.get();
    }


    @Override
    public void register(Class<? extends Place> place, Provider<? extends Activity> activityProvider)
    {
        // Registering the same class again replaces the earlier provider.
        activities.put(place, activityProvider);
    }
}
