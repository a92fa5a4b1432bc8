/*
 * Reassigns responsibility to the team from the object's most recent responsible-change event and
 * drops any employee. Unlike the plain previous-responsible strategy, a missing event or an event
 * without a team is an error. The team it finds must also pass the performer check for the
 * object's metaclass.
 */
package ru.weldalix.core.server.bo.bop.responsible;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Стратегия указания предыдущего ответственного бригаду
 * 
 *
 */
@Component(PrevTeamResponsibleStrategy.ID)
public class PrevTeamResponsibleStrategy extends ResponsibleStrategyImpl<HasResponsible>
{
    public static final String ID = "prevTeamResponsibleStrategy";
    

    /**
     * Конструктор
     */
    public PrevTeamResponsibleStrategy()
    {
        super(ID);
    }

    @Override
    public Pair<Team, Employee> getNewResponsible(IHasObjectBOContext<HasResponsible> operationContext,
            State newState)
    {
        HasResponsible obj = operationContext.getObject();
        AbstractStateResponsibleEvent<?> event = responsibleUtils.getLastResponsibleEvent(obj);
        if (null == event || null == event.getResponsibleTeam())
        {
            // throwResponsibleStrategyException always throws, so the lines below run only with a
            // non-null event and team.
            responsibleUtils.throwResponsibleStrategyException("responsibleStrategy.prevTeamResponsibleStrategy.notSetError");
        }

        Team newTeam = event.getResponsibleTeam();
        checkPerformer(newTeam,obj.getMetaClass());
        // The employee is left null, so only the team becomes responsible.
        return Pair.<Team, Employee>create(newTeam, null);
    }

}
