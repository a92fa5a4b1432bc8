/*
 * GWT event with no payload that asks for the advlist columns to be reset. dispatch calls
 * onResetAdvlistColumns without passing the event, so handlers get no data from it.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Сбрасывает отображение колонок
 * 
 *
 */
public class ResetAdvlistColumnsEvent
        extends GwtEvent<ResetAdvlistColumnsEventHandler>
{
    /**
     * Тип события
     */
    private final static Type<ResetAdvlistColumnsEventHandler> TYPE =
            new Type<ResetAdvlistColumnsEventHandler>();

    public static Type<ResetAdvlistColumnsEventHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<ResetAdvlistColumnsEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ResetAdvlistColumnsEventHandler handler)
    {
        // The handler method takes no argument, so no event fields reach it.
        handler.onResetAdvlistColumns();
    }

}
