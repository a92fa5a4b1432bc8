/*
 * Resolves a user's personal settings with three fallbacks. Stored settings win. Without them,
 * settings are built from the global interface settings. Without those, fixed defaults are used.
 * In every path a null stack mode ends up as "strip".
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.sec.server.CommonAuth;

/**
 * Универсальный класс для прочтения настроек пользователя<br>
 *
 */
@Component
public class PersonalSettingsHelper
{
    @Inject
    MetainfoService metainfoService;

    @Inject
    CommonAuth commonAuth;

    @Inject
    ILocaleInfo localeInfo;

    /**
     * Builds the defaults: "blue" for both themes and the language of the current locale. Home
     * page, home page interface and time zone are set to null explicitly. This is the only branch
     * here that puts the given uuid into the result.
     */
    public PersonalSettings getDefaultPersonalSettings(String userUuid)
    {
        PersonalSettings ps = new PersonalSettings("blue", "blue", localeInfo.getCurrentLang());
        ps.setGwtStackMode("strip");
        ps.setHomePage(null);
        ps.setHomePageInterface(null);
        ps.setTimeZoneId(null);
        ps.setUuid(userUuid);
        return ps;
    }

    public PersonalSettings getSettings(String userUuid)
    {
        PersonalSettings settings = metainfoService.getPersonalSettings(userUuid);
        if (settings == null)
        {
            InterfaceSettings interfaceSettings = metainfoService.getInterfaceSettings();
            if (interfaceSettings != null)
            {
                // Themes and locale come from the interface settings. Unlike the default branch,
                // no uuid is set on this object.
                PersonalSettings personalSettingsFromInterface = new PersonalSettings(
                        interfaceSettings.getThemeAdmin(), interfaceSettings.getThemeOperator(),
                        interfaceSettings.getLocale());
                personalSettingsFromInterface.setGwtStackMode("strip");
                return personalSettingsFromInterface;
            }
            else
            {
                return getDefaultPersonalSettings(userUuid);
            }
        }
        else
        {
            String stackMode = settings.getGwtStackMode();
            // A null stored stack mode is replaced by "strip"; a non-null value is kept as it is.
            settings.setGwtStackMode(stackMode == null ? "strip" : stackMode);
            return settings;
        }
    }

}
