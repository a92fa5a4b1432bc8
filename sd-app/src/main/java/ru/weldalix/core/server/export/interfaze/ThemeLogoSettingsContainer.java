package ru.weldalix.core.server.export.interfaze;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.file.XmlFile;

/**
 * Контейнер настроек логотипа темы оформления.
 */
@XmlType(name = "ThemeLogoSettingsContainer", propOrder = {"themeName", "logoStandart", "xmlLogoFile"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "theme-logo-settings-container")
public class ThemeLogoSettingsContainer implements Serializable, IsSerializable
{
    // Fixed serialization id, so previously serialized containers stay readable as long as the
    // field set stays compatible.
    private static final long serialVersionUID = 8251806192030654120L;

    /**
     * Является ли логотип дефолтным
     */
    private boolean isLogoStandart = true;

    /**
     * Название темы оформления
     */
    private String themeName = "";

    /**
     * Файл логотипа
     */
    @CheckForNull
    private XmlFile xmlLogoFile;

    /**
     * Default
     */
    public ThemeLogoSettingsContainer()
    {
    }

    /**
     * Конструктор
     * @param themeName - тема оформления
     * @param isStandartLogo - установлены ли дефолтные настройки
     */
    public ThemeLogoSettingsContainer(String themeName, boolean isStandartLogo)
    {
        // No null check here, although the field defaults to an empty string and the package marks
        // parameters non-null by default.
        this.themeName = themeName;
        this.isLogoStandart = isStandartLogo;
    }

    /**
     * @return название темы оформления
     */
    @XmlElement(name = "theme-name")
    public String getThemeName()
    {
        return themeName;
    }

    /**
     * @return файл логотипа
     */
    @CheckForNull
    @XmlElement(name = "logo-file")
    public XmlFile getXmlLogoFile()
    {
        // May return null when no logo file was set; the JAXB element is then omitted on export.
        return xmlLogoFile;
    }

    /**
     * @return является ли логотип дефолтным
     */
    @XmlElement(name = "is-logo-standart")
    public boolean isLogoStandart()
    {
        // Defaults to true, so a container built with the no-argument constructor describes a
        // standard logo.
        return isLogoStandart;
    }

    /**
     * Установить, является ли логотип дефолтным
     * @param isLogoStandart - является ли логотип дефолтным
     */
    public void setLogoStandart(boolean isLogoStandart)
    {
        this.isLogoStandart = isLogoStandart;
    }

    /**
     * Установить название темы оформления
     * @param themeName - название темы оформления
     */
    public void setThemeName(String themeName)
    {
        this.themeName = themeName;
    }

    /**
     * Установить файл логотипа темы оформления
     * @param logoFile - файл логотипа
     */
    public void setXmlLogoFile(@Nullable XmlFile logoFile)
    {
        this.xmlLogoFile = logoFile;
    }
}
