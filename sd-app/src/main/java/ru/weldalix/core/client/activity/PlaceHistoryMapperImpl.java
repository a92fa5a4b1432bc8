/*
 * Composite history mapper that asks each registered mapper in iteration order and returns the
 * first non-null place or token, or null when none matches, including when no mapper is
 * registered.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceHistoryMapper;

import javax.inject.Inject;

public class PlaceHistoryMapperImpl implements PlaceHistoryMapper
{
    
    private final PlaceHistoryMapperRegistry registry;
    
    @Inject
    public PlaceHistoryMapperImpl(PlaceHistoryMapperRegistry registry)
    {
        this.registry = registry;
    }

    @Override
    public Place getPlace(String token)
    {
        
        for (PlaceHistoryMapper mapper : registry.getMappers())
        {
           // Encoded colons are turned back into ':' before mapping, so 'user%3A42' is matched as
           // 'user:42'; repeating this per mapper changes nothing after the first pass.
           token =  token.replaceAll("%3A", ":");
            Place place = mapper.getPlace(token);
            if (null != place)
            {
                return place;
            }
        }
        return null;
    }

    @Override
    public String getToken(Place place)
    {
        for (PlaceHistoryMapper mapper : registry.getMappers())
        {
            String token = mapper.getToken(place);
            if (null != token)
            {
                return token;
            }
        }
        return null;
    }

}
