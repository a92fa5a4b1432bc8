/*
 * GWT event with no payload that asks for the default advlist settings to be reset. dispatch calls
 * onResetDefaultAdvlistSettings without passing the event, and the single static TYPE is the key
 * handlers register under.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Сброс настроек advlist по умолчанию
 * 
 *
 */
public class ResetDefaultAdvlistSettingsEvent
        extends GwtEvent<ResetDefaultAdvlistSettingsEventHandler>
{
    /**
     * Тип события
     */
    private final static Type<ResetDefaultAdvlistSettingsEventHandler> TYPE =
            new Type<ResetDefaultAdvlistSettingsEventHandler>();

    public static Type<ResetDefaultAdvlistSettingsEventHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<ResetDefaultAdvlistSettingsEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ResetDefaultAdvlistSettingsEventHandler handler)
    {
        handler.onResetDefaultAdvlistSettings();
    }

}
