/*
 * Computes the role shared by members of the same teams. For a live employee the DAO returns its
 * team colleagues; for an event's old-subject snapshot the stored teams are unwrapped and each
 * team's members are merged. getListFilter walks from employee teams to Team.members to find the
 * current user's colleagues in lists, and hasRole tests two employees for a common team.
 */
package ru.weldalix.core.server.bo.employee.roles;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.bo.team.TeamDao;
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
 * Снипет для вычисления ролей сотрудника в отношении сотрудников, состоящих с ним в одной рабочей
 * группе
 * 
 */
@Component("userTeamEmployeeRoleSnippet")
public class UserTeamEmployeeRoleSnippet extends RoleSnippetBase
{
    /** Сервис для работы с сотрудниками */
    @Inject
    EmployeeDao<Employee> employeedao;
    /** Сервис для работы с {@link ScriptDtOSet} */
    @Inject
    ScriptDtOHelper dtOHelper;
    /** Сервис для работы с группами */
    @Inject
    TeamDao teamDao;

    @Override
    public Collection<String> getEmployees(Object object)
    {
        if(object instanceof Employee)
            return employeedao.getTeamEmployee((Employee)object);
        
        if(object instanceof EventActionOldSubjectDtObject)
        {
            // The snapshot's teams value is a ScriptDtOSet and must be unwrapped to Team entities
            // before teamDao can query it.
            ScriptDtOSet<?> teamsDto = (ScriptDtOSet<?>)((EventActionOldSubjectDtObject)object).getProperty("teams");
            if(null != teamsDto)
            {
                @SuppressWarnings("unchecked")
                Collection<Team> teams = (Collection<Team>)dtOHelper.unwrap(teamsDto);
                // A hash set merges people in several teams: teams with members {a,b} and {b,c}
                // give {a,b,c}.
                Collection<String> employees = Sets.newHashSet();
                for(Team team : teams)
                    employees.addAll(teamDao.getTeamMembers(team));
                
                return employees;
            }
        }
        
        return Collections.emptySet();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        List<AttrReference> attrChain = Lists.newArrayList();
        // The chain runs employee.teams then Team.members; an employee matches when the current
        // user's UUID is among the objects at the chain's end.
        attrChain.add(new AttrReference(null, "teams"));
        attrChain.add(new AttrReference(Constants.Team.FQN, "members"));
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
        // The person also matches themself whenever they belong to any team, since their teams
        // then overlap their own.
        return object instanceof Employee 
                && CollectionUtils.containsAny(person.getTeams(), ((Employee)object).getTeams());
    }
}
