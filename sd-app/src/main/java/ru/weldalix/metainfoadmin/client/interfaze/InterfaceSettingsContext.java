/*
 * Extends the personal settings context with values that only the interface screen uses: theme
 * logo settings keyed by String, login logo, favicon, browser tab title and event locale. The
 * container's child presenters share one instance and change it through the setters. When saving,
 * the container reads it back through the getters.
 */
package ru.weldalix.metainfoadmin.client.interfaze;

import java.util.HashMap;
import java.util.List;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.shared.interfacesettings.FaviconSettings;
import ru.weldalix.core.shared.interfacesettings.LoginLogoSettings;
import ru.weldalix.core.shared.interfacesettings.TabTitleSettings;
import ru.weldalix.core.shared.interfacesettings.ThemeLogoSettings;
import ru.weldalix.core.shared.personalsettings.Theme;

public class InterfaceSettingsContext extends PersonalSettingsContext
{

    /**
     * Stored and returned as the same map instance, so changes made through the getter's result
     * change the context.
     */
    private HashMap<String, ThemeLogoSettings> logoSettings;
    private LoginLogoSettings loginLogoSettings;
    private TabTitleSettings tabTitleSettings;
    private FaviconSettings faviconSettings;
    private String eventLocale;

    public InterfaceSettingsContext(List<Theme> themes, 
            String currentLanguage,
            String currentThemeAdmin, 
            String currentThemeOperator,
            HashMap<String, ThemeLogoSettings> logoSettings,
            LoginLogoSettings loginLogoSettings,
            FaviconSettings faviconSettings,
            TabTitleSettings tabTitleSettings,
            String eventLanguage)
    {
        // Favicon comes before tab title in the parameters, though the fields are declared the
        // other way; callers must follow the parameter order.
        super(themes, currentLanguage, currentThemeAdmin, currentThemeOperator);
        this.logoSettings = logoSettings;
        this.loginLogoSettings = loginLogoSettings;
        this.faviconSettings = faviconSettings;
        this.tabTitleSettings = tabTitleSettings;
        // The eventLanguage parameter is kept as eventLocale, which the event locale presenter
        // reads and writes.
        this.eventLocale = eventLanguage;
    }

    public String getEventLocale()
    {
        return eventLocale;
    }
    
    public FaviconSettings getFaviconSettings()
    {
        return faviconSettings;
    }
    
    public LoginLogoSettings getLoginLogoSettings()
    {
        return loginLogoSettings;
    }

    public HashMap<String, ThemeLogoSettings> getThemesLogoSettings()
    {
        return logoSettings;
    }

    public TabTitleSettings getTabTitleSettings()
    {
        return tabTitleSettings;
    }
    
    public void setEventLocale(String eventLocale)
    {
        this.eventLocale = eventLocale;
    }
    
    public void setFaviconSettings(FaviconSettings faviconSettings)
    {
        this.faviconSettings = faviconSettings;
    }

    public void setLoginLogoSettings(LoginLogoSettings loginLogoSettings)
    {
        this.loginLogoSettings = loginLogoSettings;
    }

    public void setLogoSettings(HashMap<String, ThemeLogoSettings> logoSettings)
    {
        this.logoSettings = logoSettings;
    }
    
    public void setTabTitleSettings(TabTitleSettings tabTitleSettings)
    {
        this.tabTitleSettings = tabTitleSettings;
    }
}
