/*
 * Hibernate DAO for teams, created as a new prototype bean for each injection. All three
 * getTeamMembers overloads lead to one Criteria query that starts from Employee, joins its teams
 * association and filters by the id taken from the team UUID. The query is projected to employee
 * ids, which are then passed through an employee converter. The Team overload simply uses the
 * team's UUID.
 */
package ru.weldalix.core.server.bo.team;

import com.google.common.base.Function;

import java.util.Collection;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.UuidHelper;

@Component
@Scope("prototype")
public class TeamDaoImpl extends DefaultDao<Team> implements TeamDao
{
    /**
     * A CommonUtils.UUIDConverter built with the employee class id; it maps every projected id in
     * the result.
     */
    private static final CommonUtils.UUIDConverter TO_EMPLOYEE_UUID = new CommonUtils.UUIDConverter("employee");

    public TeamDaoImpl()
    {
        super(Team.CLASS_ID);
    }

    @Override
    public Collection<String> getTeamMembers(String uuid)
    {
        return CollectionUtils.transform(teamMembersCriteria(uuid).list(), (Function)TO_EMPLOYEE_UUID);
    }

    @Override
    public Collection<String> getTeamMembers(String teamUUID, Boolean removed)
    {
        return CollectionUtils.transform(teamMembersCriteria(teamUUID, removed).list(), (Function)TO_EMPLOYEE_UUID);
    }

    @Override
    public Collection<String> getTeamMembers(Team team)
    {
        return getTeamMembers(team.getUUID());
    }

    private Criteria teamMembersCriteria(String teamUUID)
    {
        // A null removed flag adds no restriction, so both removed and active members are
        // returned.
        return teamMembersCriteria(teamUUID, null);
    }

    private Criteria teamMembersCriteria(String teamUUID, Boolean removed)
    {
        Criteria criteria = getSession().createCriteria(Employee.class);
        if (removed != null)
            criteria.add(Restrictions.eq("removed", removed));
        Criteria teams = criteria.createCriteria("teams", "t");
        // The team UUID is turned back into an id for the join. The query starts from Employee
        // because that side owns the membership association.
        teams.add(Restrictions.eq("id", UuidHelper.toId(teamUUID)));
        criteria.setProjection(Projections.id());
        return criteria;
    }
}
