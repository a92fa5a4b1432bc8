/*
 * Holds per-user interface settings: the admin and operator themes, the UI and event locales, and
 * the logo, favicon, tab title and per-theme logo choices. The object is sent over GWT RPC and
 * mapped to XML by JAXB through its annotated getters. The favicon, tab title and login logo
 * getters return a fresh default object when the field is null but do not store it. Edits to such
 * a returned object are lost unless it is passed back to the setter. The theme logo map, by
 * contrast, is created and kept on first read.
 */
package ru.weldalix.core.shared.interfacesettings;

import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Настройки интерфейса пользователя
 */
@XmlType(name = "InterfaceSettings")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name="interfaceSettings")
public class InterfaceSettings implements Serializable, IsSerializable, StandartInterfaceSettings
{
    private static final long serialVersionUID = 1201667708692516299L;

    private String themeAdmin;

    /**
     * Also answers the deprecated getTheme.
     */
    private String themeOperator;

    private String locale;
    
    /**
     * This "ru" default survives only with the no-argument constructor; the public constructor
     * overwrites it.
     */
    private String eventLocale = "ru";

    /**
     * Legacy single logo, kept next to the newer logo settings objects.
     */
    private String logoUuid;

    private boolean isLogoStandart;

    private HashMap<String, ThemeLogoSettings> themeLogoSettings;

    private FaviconSettings faviconSettings;
    
    private TabTitleSettings tabTitleSettings;
    
    private LoginLogoSettings loginLogoSettings;

    /**
     * Leaves the logo, favicon, tab title and login logo settings null, so their getters return
     * defaults until a setter is called.
     */
    public InterfaceSettings(String themeAdmin, String themeOperator, String locale, String eventLocale)
    {
        this.themeAdmin = themeAdmin;
        this.themeOperator = themeOperator;
        this.locale = locale;
        this.eventLocale = eventLocale;
    }

    /**
     * Default constructor is needed by GWT serialization mechanism.
     */
    InterfaceSettings()
    {
    }

    @XmlElement
    public String getEventLocale()
    {
        return eventLocale;
    }

    @XmlElement
    public FaviconSettings getFaviconSettings()
    {
        // A new default is returned on each call while the field is null, so callers never see
        // null here.
        return faviconSettings == null ? new FaviconSettings() : faviconSettings;
    }

    @Override
    @XmlElement
    public String getLocale()
    {
        return locale;
    }
    
    @XmlElement
    public LoginLogoSettings getLoginLogoSettings()
    {
        return loginLogoSettings == null? new LoginLogoSettings() : loginLogoSettings;
    }

    @XmlElement
    @Deprecated
    public String getLogoUuid()
    {
        return logoUuid;
    }
    
    @XmlElement
    public TabTitleSettings getTabTitleSettings()
    {
        return tabTitleSettings == null ? new TabTitleSettings() : tabTitleSettings;
    }

    @Override
    @XmlElement
    @Deprecated
    public String getTheme()
    {
        // Returns the operator theme, not the admin theme.
        return themeOperator;
    }

    @Override
    @XmlElement
    public String getThemeAdmin()
    {
        return themeAdmin;
    }

    @XmlElement
    public Map<String, ThemeLogoSettings> getThemeLogoSettings()
    {
        // The map is created lazily and stored, so entries put into the returned map stay in these
        // settings.
        if (themeLogoSettings == null)
        {
            themeLogoSettings = Maps.newHashMap();
        }
        return themeLogoSettings;
    }

    @Override
    @XmlElement
    public String getThemeOperator()
    {
        return themeOperator;
    }

    @XmlElement
    @Deprecated
    public boolean isLogoStandart()
    {
        return isLogoStandart;
    }

    public void setEventLocale(String eventLocale)
    {
        this.eventLocale = eventLocale;
    }

    public void setFaviconSettings(FaviconSettings faviconSettings)
    {
        this.faviconSettings = faviconSettings;
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    public void setLoginLogoSettings(LoginLogoSettings loginLogoSettings)
    {
        this.loginLogoSettings = loginLogoSettings;
    }

    @Deprecated
    public void setLogoStandart(boolean isLogoStandart)
    {
        this.isLogoStandart = isLogoStandart;
    }

    @Deprecated
    public void setLogoUuid(String logoUuid)
    {
        this.logoUuid = logoUuid;
    }
    
    public void setTabTitleSettings(TabTitleSettings tabTitleSettings)
    {
        this.tabTitleSettings = tabTitleSettings;
    }

    /**
     * Sets both the admin and the operator theme.
     */
    @Deprecated
    public void setTheme(String theme)
    {
        // Both fields get the same value, so a later getThemeAdmin and getThemeOperator both
        // return it.
        this.themeAdmin = theme;
        this.themeOperator = theme;
    }

    public void setThemeAdmin(String theme)
    {
        this.themeAdmin = theme;
    }

    public void setThemeLogoSettings(HashMap<String, ThemeLogoSettings> themeLogoSettings)
    {
        this.themeLogoSettings = themeLogoSettings;
    }

    public void setThemeOperator(String theme)
    {
        this.themeOperator = theme;
    }
}
