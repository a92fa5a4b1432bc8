/*
 * Holds the set of admin Place classes that are allowed, filled by add. Until add is first called,
 * contains accepts every place.
 */
package ru.weldalix.admin.client;

import com.google.common.collect.Sets;
import com.google.gwt.place.shared.Place;

import java.util.Set;

import javax.annotation.CheckForNull;
import javax.inject.Singleton;

@Singleton
public class AdminActivePlacesSettings
{
    /**
     * null means no restriction, which is different from an empty set.
     */
    private Set<Class<? extends Place>> places = null;
    
    public void add( Class<? extends Place> place)
    {
        if ( places == null)
        {
            places = Sets.newHashSet();
        } 
        places.add( place);
    }
    
    /** Если места не заданы, доступными считаются все */
    public boolean contains( Class<? extends Place> place)
    {
        return places == null || places.contains( place);
    }
    
    /**
     * Returns null when add was never called.
     */
    public @CheckForNull Set<Class<? extends Place>> getPlaces()
    {
        return places;
    }
}
