/*
 * Reassigns the responsible to whoever held it in the object's most recent responsible-change
 * event. The team and employee from that event are each checked as performers for the object's
 * metaclass before being returned, so a former responsible that can no longer perform stops the
 * operation with an exception.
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
 * Стратегия указания предыдущего ответственного
 * 
 *
 */
@Component(PrevResponsibleStrategy.ID)
public class PrevResponsibleStrategy extends ResponsibleStrategyImpl<HasResponsible>
{
    public static final String ID = "prevResponsibleStrategy";

    /**
     * Конструктор
     */
    public PrevResponsibleStrategy()
    {
        super(ID);
    }

    @Override
    public Pair<Team, Employee> getNewResponsible(IHasObjectBOContext<HasResponsible> operationContext,
            State newState)
    {
        HasResponsible obj = operationContext.getObject();
        AbstractStateResponsibleEvent<?> event = responsibleUtils.getLastResponsibleEvent(obj);
        if (null == event)
        {
            // With no earlier responsible change the result is an empty pair, not an error.
            return Pair.<Team, Employee>create(null, null);
        }
        Employee author = event.getResponsibleEmployee();
        Team team = event.getResponsibleTeam();
        if (author != null)
        {
            checkPerformer(author,obj.getMetaClass());
        }
        // Team and employee are checked separately, because either may be null in the event.
        if (team != null)
        {
            checkPerformer(team,obj.getMetaClass());
        }
        return Pair.create(team, author);
    }
}
