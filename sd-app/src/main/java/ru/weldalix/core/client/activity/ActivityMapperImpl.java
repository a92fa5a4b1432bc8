/*
 * Maps a place to an activity by asking the injected factory for the place's class, so all places
 * of one class share one factory lookup.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.place.shared.Place;

import javax.inject.Inject;

public class ActivityMapperImpl implements ActivityMapper
{
    private final ActivityFactory factory;
    
    @Inject
    public ActivityMapperImpl(ActivityFactory factory)
    {
        this.factory = factory;
    }
    
    public Activity getActivity(Place place)
    {
        return factory.get(place.getClass());
    }
}
