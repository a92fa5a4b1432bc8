/*
 * Holds the settings of a reduced admin panel: three lists of access-right strings for catalogs,
 * users and groups, and system settings, plus an on/off flag. JAXB maps it to an
 * admin-lite-settings element through its getter and setter pairs, writing the lists as child
 * elements and the flag as an attribute; the same object can also be sent by Java and GWT
 * serialization.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Настройки минимальной административной панели
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "admin-lite-settings")
@XmlRootElement(name = "admin-lite-settings")
public class AdminLiteSettings implements HasEnabled, Serializable, IsSerializable
{
    /**
     * Fixed value so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 3030906851745142790L;

    /**
     * Права доступа к каталогам
     */
    protected ArrayList<String> catalogs = Lists.newArrayList();

    /**
     * Права доступа к пользователям и группам
     */
    protected ArrayList<String> groups = Lists.newArrayList();

    /**
     * Права доступа к настройкам системы
     */
    protected ArrayList<String> systemSettings = Lists.newArrayList();

    /**
     * Малая панель активирована?
     */
    protected boolean enabled = false;

    /**
     * With PROPERTY access JAXB reads these annotations on the getters and writes back through the
     * matching setters.
     */
    @XmlElement(name = "catalogs")
    public ArrayList<String> getCatalogs()
    {
        return catalogs;
    }

    @XmlElement(name = "groups")
    public ArrayList<String> getGroups()
    {
        return groups;
    }

    @XmlElement(name = "system-settings")
    public ArrayList<String> getSystemSettings()
    {
        return systemSettings;
    }

    /**
     * Written as an XML attribute named after the property; false until set.
     */
    @Override
    @XmlAttribute
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Stores the given list itself without copying; passing null makes the getter return null
     * instead of the initial empty list.
     */
    public void setCatalogs(ArrayList<String> catalogs)
    {
        this.catalogs = catalogs;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setGroups(ArrayList<String> groups)
    {
        this.groups = groups;
    }

    public void setSystemSettings(ArrayList<String> systemSettings)
    {
        this.systemSettings = systemSettings;
    }
}
