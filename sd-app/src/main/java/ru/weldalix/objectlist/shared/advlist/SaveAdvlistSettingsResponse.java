/*
 * Returns the settings in client form after a save. The public setter lets a handler replace them
 * after construction.
 */
package ru.weldalix.objectlist.shared.advlist;

import net.customware.gwt.dispatch.shared.Result;

public class SaveAdvlistSettingsResponse implements Result
{
    private AdvlistSettingsClient settings;

    public SaveAdvlistSettingsResponse(AdvlistSettingsClient settings)
    {
        setSettings(settings);
    }
    
    @SuppressWarnings("unused")
    protected SaveAdvlistSettingsResponse()
    {
    }

    public AdvlistSettingsClient getSettings()
    {
        return settings;
    }

    public void setSettings(AdvlistSettingsClient settings)
    {
        this.settings = settings;
    }
}
