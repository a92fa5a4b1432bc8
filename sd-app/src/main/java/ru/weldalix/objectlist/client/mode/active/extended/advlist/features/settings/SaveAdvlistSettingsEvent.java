/*
 * GWT event with no payload that asks for the settings save window to open.
 * AdvListPresenterSettingsControllerImpl handles it by showing the save form. dispatch passes the
 * event itself to the handler.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Открытие окна сохранения настроек
 * 
 *
 */
public class SaveAdvlistSettingsEvent
        extends GwtEvent<SaveAdvlistSettingsEventHandler>
{
    /**
     * Тип события
     */
    private final static Type<SaveAdvlistSettingsEventHandler> TYPE =
            new Type<SaveAdvlistSettingsEventHandler>();

    public static Type<SaveAdvlistSettingsEventHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<SaveAdvlistSettingsEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(SaveAdvlistSettingsEventHandler handler)
    {
        handler.onSaveAdvlistSettings(this);
    }

}
