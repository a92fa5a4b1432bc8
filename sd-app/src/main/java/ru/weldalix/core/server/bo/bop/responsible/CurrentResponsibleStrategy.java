/*
 * Responsible-selection strategy that keeps an object's current responsible. getNewResponsible
 * reads the responsible team and employee straight from the object and returns them as a pair,
 * ignoring the target state. Either element is returned as null if the object has none, and no
 * performer check is made.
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

@Component(CurrentResponsibleStrategy.ID)
public class CurrentResponsibleStrategy<T extends IUUIDIdentifiable & HasResponsible>
        extends ResponsibleStrategyImpl<T>
{
    public static final String ID = "currentResponsibleStrategy";

    public CurrentResponsibleStrategy()
    {
        super(ID);
    }

    @Override
    public Pair<Team, Employee> getNewResponsible(IHasObjectBOContext<T> context, State state)
    {
        T obj = context.getObject();
        Employee employee = obj.getResponsibleEmployee();
        Team team = obj.getResponsibleTeam();
        return Pair.create(team, employee);
    }
}
