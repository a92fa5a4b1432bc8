/*
 * Reply to GetAdvlistSettingsAction holding one client settings set, or null when there is none,
 * so callers must check getSettings for null.
 */
package ru.weldalix.objectlist.shared.advlist;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Ответ на настройки списка
 */
public class GetAdvlistSettingsResponse implements Result
{
    @CheckForNull
    private AdvlistSettingsClient settings;

    public GetAdvlistSettingsResponse(@Nullable AdvlistSettingsClient settings)
    {
        super();
        setSettings(settings);
    }

    protected GetAdvlistSettingsResponse()
    {
    }

    @CheckForNull
    public AdvlistSettingsClient getSettings()
    {
        return settings;
    }

    public void setSettings(@Nullable AdvlistSettingsClient settings)
    {
        this.settings = settings;
    }

    @Override
    public String toString()
    {
        // Shows only the title, or states that settings are null, so building the text never
        // dereferences a missing settings object.
        return null == settings ? "GetAdvlistSettingsResponse (settings = null)"
                : "GetAdvlistSettingsResponse (settings = '" + settings.getTitle() + "')";
    }
}
