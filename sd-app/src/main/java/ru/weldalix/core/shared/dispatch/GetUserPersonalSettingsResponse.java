/*
 * Result wrapping one PersonalSettings value, returned for GetUserPersonalSettingsAction.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.personalsettings.PersonalSettings;

/**
 * Ответ на {@link GetUserPersonalSettingsAction}
 */
public class GetUserPersonalSettingsResponse implements Result
{
    private PersonalSettings settings;

    public GetUserPersonalSettingsResponse(PersonalSettings settings)
    {
        this.settings = settings;
    }

    /**
     * The protected no-argument constructor leaves settings null.
     */
    protected GetUserPersonalSettingsResponse()
    {
    }

    /**
     * Returns the held object itself, which is null if null was passed in.
     */
    public PersonalSettings getSettings()
    {
        return settings;
    }
}
