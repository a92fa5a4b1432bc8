/*
 * Holds the browser favicon choice: whether the standard icon is used, and the UUID of a custom
 * one. The class travels over GWT RPC and is written to XML by JAXB through its getter and setter
 * pairs. A new instance starts as standard with an empty UUID.
 */
package ru.weldalix.core.shared.interfacesettings;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FaviconSettings")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name="faviconSettings")
public class FaviconSettings implements Serializable, IsSerializable
{
    private static final long serialVersionUID = -4985613213551950470L;
    /**
     * Defaults to the standard favicon; the UUID matters only when this is false.
     */
    private boolean isFaviconStandard = true;
    private String faviconUuid = "";

    public FaviconSettings()
    {
    }

    public FaviconSettings(boolean isFaviconStandard, String faviconUuid)
    {
        this.isFaviconStandard = isFaviconStandard;
        this.faviconUuid = faviconUuid;
    }
    
    /**
     * Copies both values through the getters; a null argument throws NullPointerException.
     */
    public FaviconSettings(FaviconSettings faviconSettings)
    {
        this.isFaviconStandard = faviconSettings.isFaviconStandard();
        this.faviconUuid = faviconSettings.getFaviconUuid();
    }

    public String getFaviconUuid()
    {
        return faviconUuid;
    }

    public boolean isFaviconStandard()
    {
        return isFaviconStandard;
    }
    
    public void setFaviconStandard(boolean isFaviconStandard)
    {
        this.isFaviconStandard = isFaviconStandard;
    }
    
    public void setFaviconUuid(String faviconUuid)
    {
        this.faviconUuid = faviconUuid;
    }
}
