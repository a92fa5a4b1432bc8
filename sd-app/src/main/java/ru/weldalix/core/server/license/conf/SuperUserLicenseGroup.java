/*
 * Represents the group read from a superuser element. License.getSuperUserLicenseGroup returns the
 * first group of this type in the list.
 */
package ru.weldalix.core.server.license.conf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Группа пользователей, возможности которой действительны для суперпользователя
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SuperUserLicenseGroup extends AbstractLicenseGroup
{
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "superuser [code=" + getId() + ", count=" + getCount() + "]";
    }
}
