/*
 * Abstract base for actions that edit a security group, each answered with
 * GetSecurityGroupResponse. It carries a title plus three sets of member identifiers: employees,
 * ous and teams.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.collect.Sets;

import java.util.HashSet;

import net.customware.gwt.dispatch.shared.Action;

/** Действие на редактирование группы безопасности */
public abstract class SecurityGroupActionBase implements Action<GetSecurityGroupResponse>
{
    private String title;
    /**
     * Each set starts empty, so the no-argument and title-only constructors never leave a member
     * set null.
     */
    private HashSet<String> employees = Sets.newHashSet();
    private HashSet<String> ous = Sets.newHashSet();
    private HashSet<String> teams = Sets.newHashSet();

    public SecurityGroupActionBase()
    {
        super();
    }

    public SecurityGroupActionBase(String title)
    {
        this.title = title;
    }

    /**
     * Delegates the title to the one-argument constructor, then replaces the empty default sets
     * with the given ones by reference; a null argument here makes the matching getter return
     * null.
     */
    public SecurityGroupActionBase(String title, HashSet<String> employees, HashSet<String> ous, HashSet<String> teams)
    {
        this(title);
        this.employees = employees;
        this.ous = ous;
        this.teams = teams;
    }

    /**
     * Returns the live set, so changes made by callers alter this action's state.
     */
    public HashSet<String> getEmployees()
    {
        return employees;
    }

    public HashSet<String> getOus()
    {
        return ous;
    }

    public HashSet<String> getTeams()
    {
        return teams;
    }

    public String getTitle()
    {
        return title;
    }

}
