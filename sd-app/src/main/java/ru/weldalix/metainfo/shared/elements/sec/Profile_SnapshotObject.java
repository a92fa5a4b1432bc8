/*
 * Serializable snapshot of a security profile. It holds the roles and groups together with their
 * codes, and a licensed-users flag. The no-arg constructor creates it, and the __init__ setters
 * fill it. The object lists and the code lists are stored separately, and nothing checks that they
 * match. Profile.HasRoleFilter calls getRolesCodes().contains, so rolesCodes must be set before
 * that filter is applied.
 */
package ru.weldalix.metainfo.shared.elements.sec;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Срез профиля безопасности для передачи на клиент.
 */
public class Profile_SnapshotObject implements Profile, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    /**
     * Declared as concrete ArrayList fields rather than Collection, so the serialized form has a
     * known concrete type.
     */
    private ArrayList<Group> groups;
    private ArrayList<String> groupsCodes;
    private ArrayList<Role> roles;
    private ArrayList<String> rolesCodes;
    private boolean forLicensedUsers;

    public Profile_SnapshotObject()
    {
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__forLicensedUsers(boolean forLicensedUsers)
    {
        this.forLicensedUsers = forLicensedUsers;
    }

    public void __init__groups(Collection<Group> groups)
    {
        // Copies into a new ArrayList, keeping order and duplicates, so later changes to the
        // caller's collection are not seen. Null stays null.
        this.groups = null == groups ? null : new ArrayList<Group>(groups);
    }

    public void __init__groupsCodes(Collection<String> groupsCodes)
    {
        this.groupsCodes = null == groupsCodes ? null : new ArrayList<String>(groupsCodes);
    }

    public void __init__roles(Collection<Role> roles)
    {
        this.roles = null == roles ? null : new ArrayList<Role>(roles);
    }

    public void __init__rolesCodes(Collection<String> rolesCodes)
    {
        this.rolesCodes = null == rolesCodes ? null : new ArrayList<String>(rolesCodes);
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Group> Collection<T> getGroups()
    {
        // Unchecked cast to the caller's element type. If T does not match the stored Group
        // objects, a ClassCastException happens later, when an element is used, not here.
        return (Collection<T>)groups;
    }

    @Override
    public Collection<String> getGroupsCodes()
    {
        // Returns the internal list itself, which is null if __init__groupsCodes was never called
        // or was given null.
        return groupsCodes;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Role> Collection<T> getRoles()
    {
        // Same unchecked cast as getGroups, this time for the stored Role objects.
        return (Collection<T>)roles;
    }

    @Override
    public Collection<String> getRolesCodes()
    {
        return rolesCodes;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isForLicensedUsers()
    {
        return forLicensedUsers;
    }

    @Override
    public String toString()
    {
        return "Profile [code=" + code + ", title=" + title + "]";
    }
}
