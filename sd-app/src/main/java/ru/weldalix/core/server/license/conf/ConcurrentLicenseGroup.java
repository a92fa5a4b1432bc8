package ru.weldalix.core.server.license.conf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Группа пользователей, возможности которых действительны при 
 * одновременной работе в системе не более чем указанного числа пользователей 
 */
@XmlType(name = "ConcurrentLicenseGroup")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ConcurrentLicenseGroup extends AbstractLicenseGroup
{
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Only code and count are printed; dates, classes and sessions are left out.
        return "concurrent [code=" + getId() + ", count=" + getCount() + "]";
    }
}
