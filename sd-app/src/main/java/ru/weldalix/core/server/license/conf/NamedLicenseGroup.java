package ru.weldalix.core.server.license.conf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Группа пользователей, возможности которой действительны, но 
 * должны быть обеспечены за каждым указанным пользователем 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class NamedLicenseGroup extends AbstractLicenseGroup
{   
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Prints only code and count, with the prefix named.
        return "named [code=" + getId() + ", count=" + getCount() + "]";
    }
}
