/*
 * Event with no payload that asks a handler to apply the initial column sort. The table
 * controller's initColumnOriginalSort fires it, except when the mode has no attribute codes or the
 * content is a SearchList.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие установки оригинальной сортировки колонок
 */
public class PerformColumnOriginalSortEvent extends GwtEvent<PerformColumnOriginalSortEventHandler>
{
    private static final Type<PerformColumnOriginalSortEventHandler> TYPE = new Type<PerformColumnOriginalSortEventHandler>();

    public static Type<PerformColumnOriginalSortEventHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<PerformColumnOriginalSortEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(PerformColumnOriginalSortEventHandler handler)
    {
        handler.performColumnOriginalSort(this);
    }

}
