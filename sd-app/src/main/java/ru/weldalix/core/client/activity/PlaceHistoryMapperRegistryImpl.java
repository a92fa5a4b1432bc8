/*
 * List-backed registry: mappers stay in registration order with duplicates kept, and getMappers
 * returns the live list, so later registrations are seen by anyone holding it.
 */
package ru.weldalix.core.client.activity;

import com.google.common.collect.Lists;
import com.google.gwt.place.shared.PlaceHistoryMapper;

import java.util.Collection;
import java.util.List;

public class PlaceHistoryMapperRegistryImpl implements PlaceHistoryMapperRegistry
{
    
    List<PlaceHistoryMapper> mappers = Lists.newArrayList();

    @Override
    public Collection<PlaceHistoryMapper> getMappers()
    {
        return mappers;
    }

    @Override
    public void register(PlaceHistoryMapper mapper)
    {
        mappers.add(mapper);
    }

}
