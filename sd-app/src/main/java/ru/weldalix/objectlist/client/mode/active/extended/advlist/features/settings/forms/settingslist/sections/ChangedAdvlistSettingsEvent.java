/*
 * Event fired when one settings object in the settings list changes, carrying that object.
 * Handlers registered for TYPE receive it through onChangedSettings. The section controller
 * listens for it on its local event bus.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.sections;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * <p>
 * Событие об изменении настройки в списке настроек
 * </p>
 * 
 */
public class ChangedAdvlistSettingsEvent extends GwtEvent<ChangedAdvlistSettingsEventHandler>
{

    /**
     * One shared type instance, so handlers registered with getType() match events whose
     * getAssociatedType() returns the same object.
     */
    private static GwtEvent.Type<ChangedAdvlistSettingsEventHandler> TYPE = new GwtEvent.Type<ChangedAdvlistSettingsEventHandler>();

    public static GwtEvent.Type<ChangedAdvlistSettingsEventHandler> getType()
    {
        return TYPE;
    }

    private final AdvlistSettingsClient advlistSettings;

    public ChangedAdvlistSettingsEvent(AdvlistSettingsClient advlistSettings)
    {
        this.advlistSettings = advlistSettings;
    }
    
    public AdvlistSettingsClient getAdvlistSettings()
    {
        return this.advlistSettings;
    }

    @Override
    public GwtEvent.Type<ChangedAdvlistSettingsEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ChangedAdvlistSettingsEventHandler handler)
    {
        handler.onChangedSettings(this);        
    }
}
