/*
 * Root XML element for a profile, holding a required code, localized titles, a licensed flag and
 * lists of group and role codes. Each list is created empty by its getter on first access.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

@XmlRootElement
@XmlAccessorType( XmlAccessType.PROPERTY )
public class Profile implements HasCode
{
    private String code;
    private List<LocalizedString> title;
    /**
     * Defaults to true, so a profile without the licensed attribute counts as being for licensed
     * users.
     */
    private boolean licensed = true;
    private List<String> groups;
    private List<String> roles;

    @Override
    @XmlAttribute( required = true )
    public String getCode()
    {
        return code;
    }

    /**
     * Written as one whitespace-separated element, so groups ["g1", "g2"] become "g1 g2".
     */
    @XmlList
    @XmlElement
    public List<String> getGroups()
    {
        if( null == groups )
        {
            groups = new ArrayList<String>();
        }
        return groups;
    }

    @XmlElement
    @XmlList
    public List<String> getRoles()
    {
        if( null == roles )
        {
            roles = new ArrayList<String>();
        }
        return roles;
    }

    @XmlElement
    public List<LocalizedString> getTitle()
    {
        if( null == title )
        {
            title = new ArrayList<LocalizedString>();
        }
        return title;
    }

    /**
     * Bound as the attribute "licensed", although the property is named forLicensedUsers.
     */
    @XmlAttribute( name = "licensed" )
    public boolean isForLicensedUsers()
    {
        return licensed;
    }

    public void setCode( String code )
    {
        this.code = code;
    }

    public void setForLicensedUsers( boolean value )
    {
        licensed = value;
    }

    /**
     * Stores the given list itself rather than a copy, and passing null makes the next getGroups
     * call create an empty list.
     */
    public void setGroups( List<String> groups )
    {
        this.groups = groups;
    }

    public void setRoles( List<String> roles )
    {
        this.roles = roles;
    }
}
