/*
 * Defines a GWT event with no payload that toggles the search-parameters panel. dispatch calls
 * onSearchParams on each handler registered under the single static type.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.search;

import com.google.gwt.event.shared.GwtEvent;

public class SearchParamsEvent extends GwtEvent<SearchParamsEventHandler>
{
    /**
     * Shared identity key: handlers registered with getType() receive exactly the events whose
     * associated type is this same object.
     */
    private static final Type<SearchParamsEventHandler> TYPE = new Type<SearchParamsEventHandler>();

    /**
     * Возвращает тип события
     */
    public static Type<SearchParamsEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Type<SearchParamsEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(SearchParamsEventHandler handler)
    {
        handler.onSearchParams(this);
    }
}
