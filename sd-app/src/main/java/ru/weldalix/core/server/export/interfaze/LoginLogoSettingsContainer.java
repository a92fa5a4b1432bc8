/*
 * Carries the login page logo through XML export and import as a standard flag plus an optional
 * XmlFile. JAXB reads and writes it through its getters and setters, with the flag before the
 * file. A new instance is standard and has no file, and InterfaceTransferBean fills the file only
 * for a non-standard logo.
 */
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
 * Настройки при экспорте/импорте настроек, описывающие логотип
 *
 */
@XmlType(name = "LoginLogoSettingsContainer", propOrder = {"logoStandart", "xmlLogoFile"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "login-logo-settings-container")
public class LoginLogoSettingsContainer implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 8251806192030654120L;
    
    @CheckForNull
    private XmlFile xmlLogoFile;
    
    // Defaults to true, so XML without the flag element reads as a standard logo.
    private boolean isLogoStandart = true;
    
    public LoginLogoSettingsContainer()
    {
        // data holder
    }
    
    public LoginLogoSettingsContainer(boolean isStandartLogo)
    {
        this.isLogoStandart = isStandartLogo;
    }
    
    /**
     * Логотип.
     */
    @CheckForNull
    @XmlElement(name = "logo-file")
    public XmlFile getXmlLogoFile()
    {
        return xmlLogoFile;
    }
    
    /**
     * Признак стандартности логотипа.
     */
    @XmlElement(name = "is-logo-standart")
    public boolean isLogoStandart()
    {
        return isLogoStandart;
    }

    public void setLogoStandart(boolean isLogoStandart)
    {
        this.isLogoStandart = isLogoStandart;
    }

    // Null is accepted and means there is no logo file; the import rejects that only when the logo
    // is not standard.
    public void setXmlLogoFile(@Nullable XmlFile xmlLogoFile)
    {
        this.xmlLogoFile = xmlLogoFile;
    }
}
