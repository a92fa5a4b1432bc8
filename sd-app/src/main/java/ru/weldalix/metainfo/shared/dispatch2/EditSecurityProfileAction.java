/*
 * Edit request for a security profile carrying its code, title, roles to add, roles to remove,
 * group list and, optionally, a profile whose settings are copied; the server replies with a
 * GetSecurityProfileResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Редактирование профиля безопасности
 */
public class EditSecurityProfileAction implements Action<GetSecurityProfileResponse>
{
    private ArrayList<String> groups;
    private String profile;
    private ArrayList<String> addRoles;
    private ArrayList<String> delRoles;
    private String title;

    /**
     * Профиль, из которого копируются настройки
     */
    @CheckForNull
    private String copyFromProfile;

    public EditSecurityProfileAction(String profile, String title, Collection<String> addRoles,
                    Collection<String> delRoles, Collection<String> groups)
    {
        // Delegates with a null copy source, which the @CheckForNull copyFromProfile field allows.
        this(profile, title, addRoles, delRoles, groups, null);
    }

    public EditSecurityProfileAction(String profile, String title, Collection<String> addRoles,
                    Collection<String> delRoles, Collection<String> groups, @Nullable String copyFromProfile)
    {
        this.profile = profile;
        this.title = title;
        // Lists.newArrayList builds new lists, so later changes to the caller's collections do not
        // reach this action; a null collection argument throws NullPointerException here.
        this.addRoles = Lists.newArrayList(addRoles);
        this.delRoles = Lists.newArrayList(delRoles);
        this.groups = Lists.newArrayList(groups);
        this.copyFromProfile = copyFromProfile;
    }

    /**
     * No-argument constructor for serialization; every field stays null.
     */
    protected EditSecurityProfileAction()
    {
    }

    /**
     * Добавляемые роли
     */
    public Collection<String> getAddRoles()
    {
        return addRoles;
    }

    /**
     * Профиль, из которого копируются настройки
     */
    @CheckForNull
    public String getCopyFromProfile()
    {
        // Null when no profile is copied, so callers must check before use.
        return copyFromProfile;
    }

    /**
     * Исключаемые роли
     */
    public Collection<String> getDelRoles()
    {
        return delRoles;
    }

    /**
     * Группы профиля
     */
    public Collection<String> getGroups()
    {
        return groups;
    }

    /**
     * Код редактируемого профиля безопасности
     */
    public String getProfile()
    {
        return profile;
    }

    /**
     * Название профиля безопасности
     */
    public String getTitle()
    {
        return title;
    }
}
