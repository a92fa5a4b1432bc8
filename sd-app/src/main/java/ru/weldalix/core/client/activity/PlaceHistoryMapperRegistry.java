/*
 * Collection of history mappers that PlaceHistoryMapperImpl searches in iteration order.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.place.shared.PlaceHistoryMapper;

import java.util.Collection;

public interface PlaceHistoryMapperRegistry
{

    public Collection<PlaceHistoryMapper> getMappers();

    public void register(PlaceHistoryMapper mapper);

}
