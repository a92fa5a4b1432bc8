/*
 * GWT event for a reset of the advanced list filter; it carries no data. The single static TYPE is
 * returned by both getType and getAssociatedType, and dispatch calls onAdvListFilterReset on each
 * handler.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.event.shared.GwtEvent;

/**
 * событие сброса фильтра
 */
public class AdvListFilterResetEvent extends GwtEvent<AdvListFilterResetEventHandler>
{
    /**
     * тип хендлера
     */
    private static final GwtEvent.Type<AdvListFilterResetEventHandler> TYPE = new GwtEvent.Type<>();

    /**
     * Получить тип хендлера
     */
    public static GwtEvent.Type<AdvListFilterResetEventHandler> getType()
    {
        return TYPE;
    }

    @Override
    public GwtEvent.Type<AdvListFilterResetEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(AdvListFilterResetEventHandler handler)
    {
        handler.onAdvListFilterReset(this);
    }

}
