/*
 * Makes the leader of the current responsible team the new responsible employee. The team is the
 * object's responsible team, or the responsible employee's team when no team is set. The leader of
 * that team is checked as the performer and returned together with the team. Works for any object
 * type that has a responsible and a UUID.
 */
package ru.weldalix.core.server.bo.bop.responsible;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Стратегия определения ответственного - начальник группы, указанной в текущем ответственном.
 */
@Component(TeamLeaderResponsibleStrategy.ID)
public class TeamLeaderResponsibleStrategy<T extends HasResponsible & IUUIDIdentifiable> extends ResponsibleStrategyImpl<T>
{
    /** идентификатор */
    public static final String ID = "teamLeaderResponsibleStrategy";

    public TeamLeaderResponsibleStrategy()
    {
        super(ID);
    }

    @Override
    public Pair<Team, Employee> getNewResponsible(IHasObjectBOContext<T> ctx, State actualState)
    {
        T obj = ctx.getObject();
        Team responsibleTeam = obj.getResponsibleTeam();
        // Fallback: with only employee E responsible, the team of E is used.
        if (null == responsibleTeam)
        {
            Employee responsibleEmp = obj.getResponsibleEmployee();
            responsibleTeam = responsibleUtils.getEmployeeTeam(responsibleEmp);
        }

        // Separate error keys tell a missing team apart from a team without a leader.
        if (null == responsibleTeam)
        {
            responsibleUtils.throwResponsibleStrategyException("responsibleStrategy." + ID + ".teamError");
        }

        Employee responsibleEmployee = responsibleTeam.getLeader();
        if (null == responsibleEmployee)
        {
            responsibleUtils.throwResponsibleStrategyException("responsibleStrategy." + ID + ".leaderError");
        }
        // Unlike the team strategy, the performer check runs on the leader, not on the team.
        checkPerformer(responsibleEmployee, obj.getMetaClass());
        return Pair.create(responsibleTeam, responsibleEmployee);
    }
}
