/*
 * Event asking that a settings entry in the list switch to editing; it carries the settings object
 * and dispatches to onEdit of each handler registered under TYPE.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

public class EditAdvlistSettingsFromListEvent extends GwtEvent<EditAdvlistSettingsFromListEventHandler>
{
    /**
     * A single shared Type; handlers added with getType() receive every event of this class.
     */
    private static GwtEvent.Type<EditAdvlistSettingsFromListEventHandler> TYPE = new GwtEvent.Type<>();
    private AdvlistSettingsClient advlistSettings;

    public static GwtEvent.Type<EditAdvlistSettingsFromListEventHandler> getType()
    {
        return TYPE;
    }

    public EditAdvlistSettingsFromListEvent(AdvlistSettingsClient advlistSettings)
    {
        this.advlistSettings = advlistSettings;
    }

    public AdvlistSettingsClient getAdvlistSettings()
    {
        return advlistSettings;
    }

    @Override
    public GwtEvent.Type<EditAdvlistSettingsFromListEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(EditAdvlistSettingsFromListEventHandler handler)
    {
        handler.onEdit(this);
    }
}
