/*
 * Event with no payload that asks the table controller to set up the initial column sort. dispatch
 * calls initColumnOriginalSort, which may in turn fire PerformColumnOriginalSortEvent.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие инициализации исходной сортировки колонок
 */
public class InitColumnOriginalSortEvent extends GwtEvent<InitColumnOriginalSortEventHandler>
{
    private static final Type<InitColumnOriginalSortEventHandler> TYPE = new Type<InitColumnOriginalSortEventHandler>();

    public static Type<InitColumnOriginalSortEventHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<InitColumnOriginalSortEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(InitColumnOriginalSortEventHandler handler)
    {
        handler.initColumnOriginalSort();
    }

}
