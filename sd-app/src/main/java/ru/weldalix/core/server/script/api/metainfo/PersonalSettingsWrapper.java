/*
 * Script view of a user's PersonalSettings. When none are given it substitutes a default settings
 * object, so every getter forwards to a non-null instance.
 */
package ru.weldalix.core.server.script.api.metainfo;

import ru.weldalix.core.shared.personalsettings.PersonalSettings;

/**
 * Обертка для настроек пользователя.
 *
 */
public class PersonalSettingsWrapper implements IPersonalSettingsWrapper
{
    /**
     * This field is non-null after construction; it is package-private, so code in this package
     * can replace it.
     */
    PersonalSettings ps;

    public PersonalSettingsWrapper(PersonalSettings personalSettings)
    {
    	//если настройки не заданы (null), используются настройки по умолчанию
        this.ps = personalSettings == null ? new PersonalSettings("blue",
            "blue", "ru") : personalSettings;
    }

    public String getGwtStackMode()
    {
        return ps.getGwtStackMode();
    }

    public String getHomePage()
    {
        return ps.getHomePage();
    }

    public String getLocale()
    {
        return ps.getLocale();
    }

    public String getThemeAdmin()
    {
        return ps.getThemeAdmin();
    }

    public String getThemeOperator()
    {
        return ps.getThemeOperator();
    }

    @Override
    public String getTimeZone()
    {
        // Reports the settings' time zone id under the name the wrapper interface uses.
        return ps.getTimeZoneId();
    }
    
    @Override
    public String toString()
    {
        // The home page is not part of this text.
        return "PersonalSettingsWrapper [getLocale()=" + getLocale() + ", getThemeAdmin()=" + getThemeAdmin()
                + ", getThemeOperator()=" + getThemeOperator() + ", getTimeZone()=" + getTimeZone()
                + ", getGwtStackMode()=" + getGwtStackMode() + "]";
    }
}
