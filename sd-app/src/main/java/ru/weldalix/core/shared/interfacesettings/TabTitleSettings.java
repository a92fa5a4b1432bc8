/*
 * Holds the browser tab title choice: whether the standard title is used, and a custom title text.
 * The class is serializable for GWT RPC and Java serialization and carries JAXB annotations. The
 * flag is a boxed Boolean, so the constructor and setter can store null. A caller that unboxes the
 * result of isTabTitleStandard would then throw NullPointerException.
 */
package ru.weldalix.core.shared.interfacesettings;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Настройки вкладки в браузере
 *
 */
@XmlType(name = "TabTitleSettings")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name="tabTitleSettings")
public class TabTitleSettings implements IsSerializable, Serializable
{
  
    private static final long serialVersionUID = -4597228206376123834L;

    /**
     * Defaults to the standard title with empty custom text.
     */
    private Boolean isTabTitleStandard = true;
    
    private String tabTitle = "";

    public TabTitleSettings()
    {
    }

    public TabTitleSettings(Boolean isTabTitleStandard, String tabTitle)
    {
        this.isTabTitleStandard = isTabTitleStandard;
        this.tabTitle = tabTitle;
    }
    
    /**
     * Copies the fields directly, including a null flag; a null argument throws
     * NullPointerException.
     */
    public TabTitleSettings(TabTitleSettings tabTitleSettings)
    {
        this.isTabTitleStandard = tabTitleSettings.isTabTitleStandard;
        this.tabTitle = tabTitleSettings.tabTitle;
    }

    public String getTabTitle()
    {
        return tabTitle;
    }

    public Boolean isTabTitleStandard()
    {
        return isTabTitleStandard;
    }
    
    public void setTabTitle(String tabTitle)
    {
        this.tabTitle = tabTitle;
    }
    
    public void setTabTitleStandard(Boolean isTabTitleStandard)
    {
        this.isTabTitleStandard = isTabTitleStandard;
    }


}
