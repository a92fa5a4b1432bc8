/*
 * GWT event with no payload that asks for the advlist settings to be reset. dispatch calls
 * onResetAdvlistSettings without passing the event, so handlers get nothing but the call itself.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Сброс настроек advlist
 * 
 *
 */
public class ResetAdvlistSettingsEvent
        extends GwtEvent<ResetAdvlistSettingsEventHandler>
{
    /**
     * Тип события
     */
    private final static Type<ResetAdvlistSettingsEventHandler> TYPE =
            new Type<ResetAdvlistSettingsEventHandler>();

    public static Type<ResetAdvlistSettingsEventHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<ResetAdvlistSettingsEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ResetAdvlistSettingsEventHandler handler)
    {
        handler.onResetAdvlistSettings();
    }

}
