/*
 * Logo settings tied to one theme by name, adding the theme name to the base flag and UUID. Theme
 * entries are kept in the map held by InterfaceSettings.
 */
package ru.weldalix.core.shared.interfacesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Настройки логотипа для определенной темы 
 *
 */
@XmlType(name = "ThemeLogoSettings")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name="themeLogoSettings")
public class ThemeLogoSettings extends LogoSettings
{

    private static final long serialVersionUID = 2910125657601078236L;

    private String themeName = "";

    public ThemeLogoSettings()
    {
    }

    public ThemeLogoSettings(String themeName, String logoUuid, boolean isLogoStandart)
    {
        super(logoUuid, isLogoStandart);
        this.themeName = themeName;
    }

    @Override
    public boolean equals(Object obj)
    {
        // super.equals runs first and confirms the same class and a non-null argument, so the cast
        // cannot fail. For example, entries with equal UUID and flag but themes "blue" and "green"
        // are unequal.
        return super.equals(obj) &&
               StringUtilities.equalsIgnoreCase(this.themeName, ((ThemeLogoSettings) obj).themeName);
    }

    @XmlElement
    public String getThemeName()
    {
        return themeName;
    }

    @Override
    public int hashCode()
    {
        // Combines the base hash with the theme name, matching the fields equals compares.
        return ObjectUtils.hashCode(super.hashCode(), themeName);
    }

    public void setThemeName(String themeName)
    {
        this.themeName = themeName;
    }
}
