/*
 * Computes the team-leader role: the holders for an employee are the leaders of the teams it
 * belongs to. getEmployees gathers them from a live Employee's teams or from the teams stored in
 * an event's old-subject snapshot. getListFilter follows employee teams to Team.leader to list the
 * employees the current user leads, and hasRole defers the pair check to the employee DAO.
 */
package ru.weldalix.core.server.bo.employee.roles;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptDtOSet;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.ObjectFilters;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Снипет для вычисления роли "Руководитель рабочей группы"
 * 
 */
@Component("userTeamHeadRoleSnippet")
public class UserTeamHeadRoleSnippet extends RoleSnippetBase
{
    /** Сервис для работы с сотрудниками */
    @Inject    
    EmployeeDao<Employee> dao;
    /** Сервис для работы с {@link ScriptDtOSet} */
    @Inject
    ScriptDtOHelper dtOHelper;

    @Override
    public Collection<String> getEmployees(Object object)
    {
        if(object instanceof Employee)
        {
            Set<String> result = Sets.newHashSet();
            for(Team team : ((Employee)object).getTeams())
            {
                // Teams with no leader are skipped, so the set never holds null; a hash set keeps
                // a person who leads several teams only once.
                if(null != team.getLeader())
                    result.add(team.getLeader().getUUID());
            }
            return result;
        }
        
        if(object instanceof EventActionOldSubjectDtObject)
        {
            @SuppressWarnings("unchecked")
            ScriptDtOSet<Team> teamsDto = (ScriptDtOSet<Team>)((EventActionOldSubjectDtObject)object)
                    .getProperty("teams");
            if(null != teamsDto)
            {
                @SuppressWarnings("unchecked")
                Collection<Team> teams = (Collection<Team>)dtOHelper.unwrap(teamsDto);
                Collection<String> employees = Sets.newHashSet();
                for(Team team : teams)
                {
                    if(null != team.getLeader())
                        employees.add(team.getLeader().getUUID());
                }
                
                return employees;
            }
        }
        
        return Collections.emptySet();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        List<AttrReference> attrChain = Lists.newArrayList();
        attrChain.add(new AttrReference(null, "teams"));
        // Example: with team T1 led by the current user and T2 led by someone else, an employee in
        // both T1 and T2 matches, because one chain end is the current user.
        attrChain.add(new AttrReference(Constants.Team.FQN, "leader"));
        return  ObjectFilters.inChainAreObjects(attrChain)
                .setEqUuid(currentEmployee.getUUID());
    }

    @Override
    public boolean isSlow()
    {
        return true;
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        // The checked employee goes first and the person second in isUserTeamLeader.
        return object instanceof Employee && dao.isUserTeamLeader((Employee)object, person);
    }
}
