/*
 * Keeps the current responsible team and drops the employee. The team comes from the object's
 * responsible team, or from the responsible employee's team when no team is set. A missing team
 * uses the not-set error key, and the team is checked as the performer. A current responsible (T,
 * E) becomes (T, null).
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
 * Стратегия определения ответственного - группа, указанная в текущем ответственном.
 */
@Component(TeamResponsibleStrategy.ID)
public class TeamResponsibleStrategy<T extends HasResponsible & IUUIDIdentifiable> extends ResponsibleStrategyImpl<T>
{
    /** идентификатор */
    public static final String ID = "teamResponsibleStrategy";

    public TeamResponsibleStrategy()
    {
        super(ID);
    }

    @Override
    public Pair<Team, Employee> getNewResponsible(IHasObjectBOContext<T> ctx, State actualState)
    {
        T obj = ctx.getObject();
        Team responsibleTeam = obj.getResponsibleTeam();
        // Same fallback as the team-leader strategy: with only employee E responsible, the team of
        // E is used.
        if (null == responsibleTeam)
        {
            Employee responsibleEmp = obj.getResponsibleEmployee();
            responsibleTeam = responsibleUtils.getEmployeeTeam(responsibleEmp);
        }

        if (null == responsibleTeam)
        {
            responsibleUtils.throwResponsibleStrategyException("responsibleStrategy." + ID + ".notSetError");
        }
        checkPerformer(responsibleTeam, obj.getMetaClass());
        // The employee slot is always null, so responsibility passes to the team as a whole.
        return Pair.create(responsibleTeam, null);
    }
}
