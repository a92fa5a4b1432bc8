/*
 * Request to create a security profile from a title, a licensed-users flag, role codes, group
 * codes and an optional copyFrom value. The answer is a GetSecurityProfileResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

public class AddSecurityProfileAction implements Action<GetSecurityProfileResponse>
{
    private String title;
    private boolean licensed;
    private ArrayList<String> roles;
    private ArrayList<String> groups;
    /**
     * Optional value; it is null when the four-argument constructor is used.
     */
    @CheckForNull
    private String copyFrom;

    public AddSecurityProfileAction(String title, boolean licensed, Collection<String> roles, Collection<String> groups)
    {
        // Forwards with copyFrom set to null.
        this(title, licensed, roles, groups, null);
    }

    public AddSecurityProfileAction(String title, boolean licensed, Collection<String> roles, Collection<String> groups,
            @Nullable String copyFrom)
    {
        this.title = title;
        this.licensed = licensed;
        // Roles and groups are copied into fresh ArrayLists, so later changes to the caller's
        // collections do not leak in. A null collection makes the Guava copy throw.
        this.roles = Lists.newArrayList(roles);
        this.groups = Lists.newArrayList(groups);
        this.copyFrom = copyFrom;
    }

    /**
     * Только для GWT.
     */
    @SuppressWarnings("unused")
    protected AddSecurityProfileAction()
    {
    }

    @CheckForNull
    public String getCopyFromProfile()
    {
        return copyFrom;
    }

    public Collection<String> getGroups()
    {
        return groups;
    }

    public Collection<String> getRoles()
    {
        return roles;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Exposes the licensed field under a different name.
     */
    public boolean isForLicensedUsers()
    {
        return licensed;
    }
}
