/*
 * Holds one security domain as JAXB-bound XML: its code, optional parent code, access matrix,
 * markers, marker groups and roles, written in the order given by propOrder. The role,
 * marker-group and marker lists are filled through their getters. Only the markers and the access
 * matrix can also be replaced by setters.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;

/***
 * технологическая XML структура для хранения информации о домене User Security 
 *
 */
@XmlRootElement (name = "domain")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "domain", propOrder = {"code", "parent", "accessMatrix", "markers", "markerGroups", "roles"})
public class SecDomain
    implements HasCode
{
    String code;
    String parent;
    List<Role> roles;
    List<MarkerGroup> markerGroups;
    // Created eagerly, unlike roles and markerGroups. setMarkers replaces it exactly as given, so
    // getMarkers returns whatever list was last set.
    List<Marker> markers = Lists.newArrayList();
    AccessMatrix accessMatrix;



    @XmlElement(name = "access-matrix")
    public AccessMatrix getAccessMatrix()
    {
        return accessMatrix;
    }

    @Override
    @XmlAttribute(required = true)
    public String getCode()
    {
        return code;
    }

    @XmlElement (name = "marker-group")
    public List<MarkerGroup> getMarkerGroups()
    {
        if (null == markerGroups)
        {
            markerGroups = Lists.newArrayList();
        }
        return markerGroups;
    }

    // Each XML element name maps to one class, so the list holds mixed Marker subtypes. On
    // reading, the element name picks the class; on writing, the object's class picks the element
    // name.
    @XmlElements(
    {@XmlElement (name = "marker", type = Marker.class),
            @XmlElement (name = "marker-override", type = MarkerOverride.class),
            @XmlElement (name = "marker-declaration", type = MarkerDeclaration.class),
            @XmlElement (name = "action", type = SecAction.class)})
    public List<Marker> getMarkers()
    {
        return markers;
    }

    @XmlAttribute (required = false)
    public String getParent()
    {
        return parent;
    }

    // Created lazily like getMarkerGroups, so JAXB and callers add roles to the returned list.
    @XmlElement (name = "role")
    public List<Role> getRoles()
    {
        if (roles == null)
        {
            roles = Lists.newArrayList();
        }
        return roles;
    }

    public void setAccessMatrix(AccessMatrix accessMatrix)
    {
        this.accessMatrix = accessMatrix;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setMarkers(List<Marker> markers)
    {
        this.markers = markers;
    }

    public void setParent(String parent)
    {
        this.parent = parent;
    }
}
