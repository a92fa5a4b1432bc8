/*
 * Reads the interface settings that the admin screens edit and returns fresh settings objects,
 * with defaults when no settings are loaded. Each getter treats a null InterfaceSettings as absent
 * and falls back to a default-constructed object, the current locale, or an empty map.
 */
package ru.weldalix.metainfoadmin.client.interfaze;

import com.google.common.collect.Maps;
import com.google.gwt.i18n.client.LocaleInfo;

import java.util.HashMap;

import ru.weldalix.core.client.personalsettings.StandartSettingsServiceImpl;
import ru.weldalix.core.shared.interfacesettings.FaviconSettings;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.interfacesettings.LoginLogoSettings;
import ru.weldalix.core.shared.interfacesettings.TabTitleSettings;
import ru.weldalix.core.shared.interfacesettings.ThemeLogoSettings;

/**
 * Реализация {@link InterfaceSettingsService}
 */
public class InterfaceSettingsServiceImpl extends StandartSettingsServiceImpl implements InterfaceSettingsService
{
    @Override
    public String getCurrentEventLanguage(InterfaceSettings settings)
    {
        // A null settings object means none are loaded yet, so the browser's current GWT locale
        // name stands in for the event language.
        return settings != null ? settings.getEventLocale() : LocaleInfo.getCurrentLocale().getLocaleName();
    }

    @Override
    public FaviconSettings getFaviconSettings(InterfaceSettings settings)
    {
        if (settings != null)
        {
            FaviconSettings settingfromIface = settings.getFaviconSettings();
            // Returns a new object built from the stored flag and uuid rather than the stored
            // object itself.
            return new FaviconSettings(settingfromIface.isFaviconStandard(), settingfromIface.getFaviconUuid());
        }
        return new FaviconSettings();
    }

    @Override
    public LoginLogoSettings getLoginLogoSettings(InterfaceSettings settings)
    {
        if (settings != null)
        {
            LoginLogoSettings loginLogoSettings = settings.getLoginLogoSettings();
            return new LoginLogoSettings(loginLogoSettings.getLogoUuid(), loginLogoSettings.isLogoStandart());
        }
        return new LoginLogoSettings();
    }

    @Override
    public HashMap<String, ThemeLogoSettings> getLogoSettings(InterfaceSettings settings)
    {
        // The result is never null; it stays empty when the settings or their theme logo map are
        // null.
        HashMap<String, ThemeLogoSettings> result = Maps.newHashMap();
        if (settings != null && settings.getThemeLogoSettings() != null)
        {
            for (ThemeLogoSettings logo : settings.getThemeLogoSettings().values())
            {
                String theme = logo.getThemeName();
                // Keys come from each logo's own theme name, not from the source map's keys; if
                // two entries share a theme name, the later one in iteration order wins.
                result.put(theme, new ThemeLogoSettings(theme, logo.getLogoUuid(), logo.isLogoStandart()));
            }
        }
        return result;
    }

    @Override
    public TabTitleSettings getTabTitleSettings(InterfaceSettings settings)
    {
        if (settings != null)
        {
            TabTitleSettings settingfromIface = settings.getTabTitleSettings();
            return new TabTitleSettings(settingfromIface.isTabTitleStandard(), settingfromIface.getTabTitle());
        }
        return new TabTitleSettings();
    }
}
