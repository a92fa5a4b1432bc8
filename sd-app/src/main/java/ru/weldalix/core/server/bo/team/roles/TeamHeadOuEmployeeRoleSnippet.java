/*
 * Grants a role on a team to the employees of the team's head OU. getEmployees lists the employees
 * that dao.getChildEmployees returns for that OU. It reads the OU from a Team, or from the
 * "headOU" property of an old-subject event-action object, and returns an empty set otherwise.
 * hasRole checks an employee's own OU against the team's head OU, directly or through
 * dao.isUpperOu. getListFilter selects teams whose headOU equals the employee's parent OU.
 */
package ru.weldalix.core.server.bo.team.roles;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.sec.server.RoleSnippetBase;

/***
 * Снипет назначения роли сотрудникам из вышестоящего подразделения
 * (или из подразделения непосредственно) для подразделения, руководителю которого команда подчиняется
 *
 */
@Component("teamHeadOuEmployeeRoleSnippet")
public class TeamHeadOuEmployeeRoleSnippet extends RoleSnippetBase
{
    @Inject
    OUDao dao;

    @Inject
    EmployeeDao<Employee> employeeDao;
    
    @Override
    public Collection<String> getEmployees(Object object)
    {
        // A Team with no head OU fails both checks and ends with the empty set.
        if(object instanceof Team
                && null != ((Team)object).getHeadOU())
        {
            return dao.getChildEmployees(((Team)object).getHeadOU());
        }
        if (object instanceof EventActionOldSubjectDtObject)
        {
            // The old-subject property is cast straight to ScriptDtObject. Only its UUID is
            // needed, so the OU entity is never loaded.
            ScriptDtObject ou=(ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("headOU");
            if (null != ou)
            {
                return dao.getChildEmployees(ou.getUUID());
            }
        }
        return Collections.emptySet();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        //команды, подчиненные подразделению, к которому принадлежит currentEmployee
        OU parent = currentEmployee.getParent();
        // This filter matches only the employee's direct OU. It does not apply the isUpperOu test
        // that hasRole uses.
        return Filters.eq("headOU", parent);
    }
    
    /***
     * При расчете роли выполняются обращения к БД, поэтому снипет помечается как медленный.
     */
    @Override
    public boolean isSlow()
    {
        return true;
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        //проверка, что команда относится к данному подразделению
        return object instanceof Team &&
                null != ((Team)object).getHeadOU() &&
                (ObjectUtils.equals(((Team)object).getHeadOU(), person.getParent()) ||
                dao.isUpperOu(person.getParent(), ((Team)object).getHeadOU()));
    }
}
