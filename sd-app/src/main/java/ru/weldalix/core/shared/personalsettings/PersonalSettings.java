/*
 * Carries a user's interface preferences: separate theme codes for the admin and operator
 * interfaces, locale, time zone id, home page and home page interface, uuid and a stack mode
 * string. JAXB maps it to a personalSettings XML element through its properties, and Java
 * serialization and GWT RPC can also transport it. The legacy single-theme methods write both
 * theme fields but read back only the operator theme, so mixing them with the split setters can
 * make getTheme disagree with getThemeAdmin.
 */
package ru.weldalix.core.shared.personalsettings;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.interfacesettings.StandartInterfaceSettings;

/**
 * Настройки интерфейса
 */
@XmlType(name = "PersonalSettings")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "personalSettings")
public class PersonalSettings implements Serializable, IsSerializable, StandartInterfaceSettings
{
    /**
     * Copies the one theme code into both the admin and the operator field, so both interfaces
     * start with the same theme.
     */
    @Deprecated
    public PersonalSettings(String theme, String locale)
    {
        this.themeAdmin = theme;
        this.themeOperator = theme;
        this.locale = locale;
    }

    public PersonalSettings(String themeAdmin, String themeOperator, String locale)
    {
        this.themeAdmin = themeAdmin;
        this.themeOperator = themeOperator;
        this.locale = locale;
    }

    /**
     * @deprecated использовать {@link #getThemeAdmin} / {@link #getThemeOperator()}
     */
    @XmlElement
    @Deprecated
    @Override
    public String getTheme()
    {
        // Returns only the operator theme. After setThemeAdmin changes the admin theme alone, this
        // value no longer reflects it.
        return themeOperator;
    }

    /** Код темы оформления операторского интерфейса */
    @XmlElement
    @Override
    public String getThemeOperator()
    {
        return themeOperator;
    }

    /** Код темы оформления админского интерфейса */
    @XmlElement
    @Override
    public String getThemeAdmin()
    {
        return themeAdmin;
    }

    @XmlElement
    @Override
    public String getLocale()
    {
        return locale;
    }

    /**
     * The value may be null, since setTimeZoneId accepts a null id.
     */
    @XmlElement
    public String getTimeZoneId()
    {
        return timeZoneId;
    }

    /**
     * @deprecated использовать {@link #setThemeAdmin} / {@link #setThemeOperator}
     */
    @Deprecated
    public void setTheme(String theme)
    {
        // Overwrites both fields, so getTheme, getThemeAdmin and getThemeOperator all return this
        // code afterwards.
        this.themeAdmin = theme;
        this.themeOperator = theme;
    }

    /** Код темы оформления для оператора */
    public void setThemeOperator(String theme)
    {
        themeOperator = theme;
    }

    /** Код темы оформления для админа */
    public void setThemeAdmin(String theme)
    {
        themeAdmin = theme;
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    /**
     * The Nullable annotation overrides the package-wide non-null default, so a null argument is
     * allowed here to clear the time zone.
     */
    public void setTimeZoneId(@Nullable String timeZoneId)
    {
        this.timeZoneId = timeZoneId;
    }

    /**
     * УИД страницы начала работы
     */
    @XmlElement
    public String getHomePage()
    {
        return homePage;
    }

    /**
     * УИД интерфейса начала работы
     */
    @XmlElement
    public String getHomePageInterface()
    {
        return homePageInterface;
    }

    public void setHomePage(String homePage)
    {
        this.homePage = homePage;
    }

    public void setHomePageInterface(String homePageInterface)
    {
        this.homePageInterface = homePageInterface;
    }

    /**
     * Идентификатор
     */
    @XmlElement
    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Тип стека
     */
    public String getGwtStackMode()
    {
        return gwtStackMode;
    }

    /**
     * Установить тип стека
     * @param gwtStackMode тип стека
     */
    public void setGwtStackMode(String gwtStackMode)
    {
        this.gwtStackMode = gwtStackMode;
    }


    /**
     * JAXB builds the object through this constructor and then fills the properties through the
     * setters. Until that happens, every field is null.
     */
    @SuppressWarnings("unused")
    //нужно для JAXB
    protected PersonalSettings()
    {
    }

    private static final long serialVersionUID = -4907355525338581522L;

    private String themeAdmin;

    private String themeOperator;

    private String locale;

    private String timeZoneId;

    private String homePage;

    private String uuid;

    private String homePageInterface;

    private String gwtStackMode;
}
