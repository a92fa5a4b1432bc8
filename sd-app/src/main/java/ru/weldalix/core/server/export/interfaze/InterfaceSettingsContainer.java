package ru.weldalix.core.server.export.interfaze;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.interfacesettings.TabTitleSettings;

/**
 * Настройки интерфейса, используемые при экспорте/импорте настроек ядра
 *
 */
@XmlRootElement(name = "interface-settings-container")
@XmlType(name = "interfaceSettings-container", propOrder = {"themeAdmin", "themeOperator", "locale", "eventLocale",
        "themeLogoSettings", "loginLogoSettings", "faviconSettings", "tabTitleSettings"})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class InterfaceSettingsContainer implements Serializable, IsSerializable
{

    private static final long serialVersionUID = 1201667708692516299L;

    /** Тема страница по умолчанию. */
    private String themeAdmin;

    /** Тема страницы для операционистов. */
    private String themeOperator;

    /** Язык интерфейса ядра. */
    private String locale;

    /** Язык для вывода содержимого событий */
    private String eventLocale = "ru";

    /** Настройки отображения и содержимого логотипа для каждой темы интерфейса. */
    private Map<String, ThemeLogoSettingsContainer> themeLogoSettings;

    private FaviconSettingsContainer faviconSettings;
    
    private LoginLogoSettingsContainer loginLogoSettings;

    private TabTitleSettings tabTitleSettings;
    
    public InterfaceSettingsContainer(String themeAdmin, String themeOperator, String locale, String eventLocale)
    {
        this.themeAdmin = themeAdmin;
        this.themeOperator = themeOperator;
        this.locale = locale;
        // Overrides the "ru" default even with null, so a null eventLocale argument leaves the
        // field null.
        this.eventLocale = eventLocale;
    }

    // Package-private no-argument constructor used by JAXB during unmarshalling.
    InterfaceSettingsContainer()
    {
        super();
    }

    /**
     * Возвращает язык для вывода содержимого событий
     */
    @XmlElement(name = "event-locale")
    public String getEventLocale()
    {
        return eventLocale;
    }

    /**
     * Favicon страницы.
     */
    @XmlElement(name = "favicon-settings-container")
    public FaviconSettingsContainer getFaviconSettings()
    {
        // Never returns null: a missing value yields a fresh container with the standard favicon,
        // which lets older exports without this element still import.
        return this.faviconSettings != null ? this.faviconSettings : new FaviconSettingsContainer();
    }

    /**
     * Язык интерфейса ядра.
     */
    @XmlElement(name = "locale")
    public String getLocale()
    {
        return this.locale;
    }

    @XmlElement(name = "login-logo-settings")
    public LoginLogoSettingsContainer getLoginLogoSettings()
    {
        // Same null fallback as for favicon: a missing value means the standard login logo.
        return this.loginLogoSettings != null? this.loginLogoSettings : new LoginLogoSettingsContainer();
    }
    
    /**
     * Настройки отображения заголовка вкладки.
     */
    @XmlElement(name = "tab-title-settings")
    public TabTitleSettings getTabTitleSettings()
    {
        // A missing value yields default tab title settings rather than null.
        return this.tabTitleSettings != null ? this.tabTitleSettings : new TabTitleSettings();
    }

    /**
     * Тема интерфейса, которая используется в дефолтной темплейт-рой странице. Используется для всех ролей кроме оператора
     *
     */
    @XmlElement(name = "theme-admin")
    public String getThemeAdmin()
    {
        return themeAdmin;
    }

    /**
     * Настройки отображения и содержимого логотипа для каждой темы интерфейса.
     */
    @XmlElement(name = "theme-logo-settings-container")
    public Map<String, ThemeLogoSettingsContainer> getThemeLogoSettings()
    {
        // May return null; the importer treats null here as "nothing to import" and skips the
        // whole container.
        return this.themeLogoSettings;
    }

    /**
     * Используется для оператора
     */
    @XmlElement(name = "theme-operator")
    public String getThemeOperator()
    {
        return themeOperator;
    }

    /**
     * Устанавливает язык для вывода содержимого событий
     *
     * @param eventLocale
     */
    public void setEventLocale(String eventLocale)
    {
        this.eventLocale = eventLocale;
    }

    public void setFaviconSettings(FaviconSettingsContainer faviconSettings)
    {
        this.faviconSettings = faviconSettings;
    }

    /**
     * Установить язык интерфейса ядра.
     */
    public void setLocale(String locale)
    {
        this.locale = locale;
    }
    
    public void setLoginLogoSettings(LoginLogoSettingsContainer loginLogoSettings)
    {
        this.loginLogoSettings = loginLogoSettings;
    }
    
    public void setTabTitleSettings(TabTitleSettings tabTitleSettings)
    {
        this.tabTitleSettings = tabTitleSettings;
    }

    /**
     * see {@link #getThemeAdmin()}
     *
     * @param theme
     */
    public void setThemeAdmin(String theme)
    {
        themeAdmin = theme;
    }

    public void setThemeLogoSettings(Map<String, ThemeLogoSettingsContainer> themeLogoSettings)
    {
        this.themeLogoSettings = themeLogoSettings;
    }

    /**
     * see {@link #getThemeOperator()}
     *
     * @param theme
     */
    public void setThemeOperator(String theme)
    {
        themeOperator = theme;
    }

}
