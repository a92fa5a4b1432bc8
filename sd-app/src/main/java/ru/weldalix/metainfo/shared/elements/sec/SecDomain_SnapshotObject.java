/*
 * Holds a copy of a security domain's data: access matrix, hierarchy codes, markers, marker
 * groups, roles and the two code sets. A no-arg constructor creates an empty object, the __init__
 * methods fill each field, and the getters return what was stored. Lookups by code scan the stored
 * lists rather than the code sets. The code sets and object lists are filled separately, so
 * nothing in the class keeps markerCodes matching markers or roleCodes matching roles. The class
 * works with both Java serialization and GWT RPC serialization.
 */
package ru.weldalix.metainfo.shared.elements.sec;

import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Срез домена безопасности для передачи на клиент. Роли хранятся с учетом родительских доменов,
 * маркеры - с учетом переопределений.
 */
public class SecDomain_SnapshotObject implements SecDomain, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private AccessMatrix accessMatrix;
    private ArrayList<String> hierarchy;
    private HashSet<String> markerCodes;
    private ArrayList<MarkerGroup> markerGroups;
    private ArrayList<Marker> markers;
    private HashSet<String> roleCodes;
    private ArrayList<Role> roles;

    public SecDomain_SnapshotObject()
    {
    }

    public void __init__accessMatrix(AccessMatrix accessMatrix)
    {
        this.accessMatrix = accessMatrix;
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    /**
     * Each collection-taking __init__ copies the argument into its own ArrayList or HashSet, so
     * later changes to the caller's collection do not reach this object; a null argument stays
     * null rather than becoming empty.
     */
    public void __init__hierarchy(Collection<String> hierarchy)
    {
        this.hierarchy = null == hierarchy ? null : new ArrayList<String>(hierarchy);
    }

    public void __init__markerCodes(Collection<String> markerCodes)
    {
        this.markerCodes = null == markerCodes ? null : new HashSet<String>(markerCodes);
    }

    public void __init__markerGroups(Collection<MarkerGroup> markerGroups)
    {
        this.markerGroups = null == markerGroups ? null : new ArrayList<MarkerGroup>(markerGroups);
    }

    public void __init__markers(Collection<Marker> markers)
    {
        this.markers = null == markers ? null : new ArrayList<Marker>(markers);
    }

    public void __init__roleCodes(Collection<String> roleCodes)
    {
        this.roleCodes = null == roleCodes ? null : new HashSet<String>(roleCodes);
    }

    public void __init__roles(Collection<Role> roles)
    {
        this.roles = null == roles ? null : new ArrayList<Role>(roles);
    }

    @Override
    public AccessMatrix getAccessMatrix()
    {
        return accessMatrix;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public List<String> getHierarchy()
    {
        return hierarchy;
    }

    @Override
    public Marker getMarker(String code)
    {
        // Коды маркеров сравниваются без учета регистра, как и при поиске на сервере
        for (Marker marker : markers)
        {
            if (code.equalsIgnoreCase(marker.getCode()))
            {
                return marker;
            }
        }
        return null;
    }

    @Override
    public Set<String> getMarkerCodes()
    {
        // Returns the stored HashSet itself, whose contains check is case-sensitive, unlike the
        // case-insensitive lookups in getMarker and getRole.
        return markerCodes;
    }

    @Override
    public Collection<MarkerGroup> getMarkerGroups()
    {
        return markerGroups;
    }

    @Override
    public Collection<Marker> getMarkers()
    {
        return markers;
    }

    @Override
    public Role getRole(String code)
    {
        // Роли среза уже учитывают родительские домены: роль ближайшего домена скрывает
        // одноименную роль родителя
        for (Role role : roles)
        {
            // The first match in list order wins, so if two roles have codes that differ only in
            // case, the earlier one is returned.
            if (code.equalsIgnoreCase(role.getCode()))
            {
                return role;
            }
        }
        return null;
    }

    @Override
    public Set<String> getRoleCodes()
    {
        return roleCodes;
    }

    @Override
    public Collection<Role> getRoles()
    {
        return roles;
    }

    @Override
    public Collection<Role> getRolesForUnlicensedUsers()
    {
        // Builds a new HashSet from the roles that pass the predicate on every call, so changes to
        // the result do not affect the stored roles; roles that are equal by equals are collapsed
        // into one entry.
        return Sets.newHashSet(Iterables.filter(roles, Role.UNLICENSED_ALLOWED_PREDICATE));
    }

    @Override
    public String toString()
    {
        return "SecDomain [code=" + code + "]";
    }
}
