/*
 * Grants a role on a team to its members. getEmployees reads the team's "members" attribute
 * through AccessorHelper and returns their UUIDs. getListFilter selects teams whose members
 * include the current employee. hasRole checks from the employee's side, by looking for the team
 * in person.getTeams().
 */
package ru.weldalix.core.server.bo.team.roles;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.sec.server.RoleSnippetBase;

/***
 * Снипет назначения роли участнику (члену команды/сотруднику)
 * 
 *
 */
@Component("teamParticipantRoleSnippet")
public class TeamParticipantRoleSnippet extends RoleSnippetBase
{
    @Inject
    AccessorHelper accessorHelper;

    @SuppressWarnings("unchecked")
    @Override
    public Collection<String> getEmployees(Object object)
    {
        // Unlike the other team snippets, there is no old-subject branch here, so event-action
        // objects always yield an empty set.
        if(object instanceof Team)
        {
            // The attribute value is cast without checking; it is assumed to be a collection of
            // Employee.
            Collection<Employee> participant = (Collection<Employee>)accessorHelper.getAttributeValue(object, "members");
            return CommonUtils.extractUuids(participant);

        }
        return Collections.emptySet();
    }
    
    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        return Filters.eq("members", currentEmployee);
    }
    
    
    
    /***
     * При расчете роли загружаются участники команды, поэтому снипет помечается как медленный.
     */
    @Override
    public boolean isSlow()
    {
        return true;
    }


    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        // Membership is taken from the employee's teams collection, not from the team's members
        // attribute.
        return object instanceof Team && person.getTeams().contains(object);
    }
}
