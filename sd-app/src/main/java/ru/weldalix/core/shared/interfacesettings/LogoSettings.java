/*
 * Base for logo settings: a flag for the standard logo and the UUID of a custom one. The concrete
 * classes carry the XML mappings, and equality requires the exact same class. The flag must match
 * and the UUIDs are compared through StringUtilities.equalsIgnoreCase. LOGO_UUID_EXTRACTOR lets
 * Guava collection helpers map settings to their UUIDs.
 */
package ru.weldalix.core.shared.interfacesettings;

import com.google.common.base.Function;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Настройки логотипа
 *
 */
public abstract class LogoSettings implements Serializable, IsSerializable
{

    private static final long serialVersionUID = 8251806192030654120L;

    /**
     * Shared stateless function; a null input throws NullPointerException.
     */
    public static final Function<LogoSettings, String> LOGO_UUID_EXTRACTOR = new Function<LogoSettings, String>
    ()
    {
        @Override
        public String apply(LogoSettings input)
        {
            return input.getLogoUuid();
        }
    };

    /**
     * New settings default to the standard logo with an empty UUID.
     */
    private boolean isLogoStandart = true;

    private String logoUuid = "";

    public LogoSettings()
    {
    }

    public LogoSettings(String logoUuid, boolean isLogoStandart)
    {
        this.logoUuid = logoUuid;
        this.isLogoStandart = isLogoStandart;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact-class check means a LoginLogoSettings never equals a ThemeLogoSettings, even
        // with identical values.
        if (getClass() != obj.getClass())
            return false;
        LogoSettings other = (LogoSettings)obj;
        if (isLogoStandart != other.isLogoStandart)
            return false;
        if (!StringUtilities.equalsIgnoreCase(logoUuid, other.logoUuid))
            return false;
        return true;
    }

    /**
     * @see #LOGO_UUID_EXTRACTOR
     */
    @XmlElement
    public String getLogoUuid()
    {
        return logoUuid;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares.
        return ObjectUtils.hashCode(isLogoStandart, logoUuid);
    }

    @XmlElement
    public boolean isLogoStandart()
    {
        return isLogoStandart;
    }

    public void setLogoStandart(boolean isLogoStandart)
    {
        this.isLogoStandart = isLogoStandart;
    }

    public void setLogoUuid(String logoUuid)
    {
        this.logoUuid = logoUuid;
    }
}
