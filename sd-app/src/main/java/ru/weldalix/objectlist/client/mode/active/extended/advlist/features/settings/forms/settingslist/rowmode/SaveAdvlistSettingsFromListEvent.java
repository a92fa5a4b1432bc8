/*
 * Event asking that an edited settings entry in the list be saved; it carries the settings object
 * and dispatches to onSave of each handler registered under TYPE.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

public class SaveAdvlistSettingsFromListEvent extends GwtEvent<SaveAdvlistSettingsFromListEventHandler>
{
    /**
     * A single shared Type; handlers added with getType() receive every event of this class.
     */
    private static GwtEvent.Type<SaveAdvlistSettingsFromListEventHandler> TYPE = new GwtEvent.Type<>();
    private AdvlistSettingsClient advlistSettings;

    public static GwtEvent.Type<SaveAdvlistSettingsFromListEventHandler> getType()
    {
        return TYPE;
    }

    public SaveAdvlistSettingsFromListEvent(AdvlistSettingsClient advlistSettings)
    {
        this.advlistSettings = advlistSettings;
    }

    public AdvlistSettingsClient getAdvlistSettings()
    {
        return advlistSettings;
    }

    @Override
    public GwtEvent.Type<SaveAdvlistSettingsFromListEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(SaveAdvlistSettingsFromListEventHandler handler)
    {
        handler.onSave(this);
    }
}
