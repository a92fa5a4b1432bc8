/*
 * Resolves the new responsible to nobody, returning an empty team and employee pair whatever the
 * object or target state.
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
 * Стратегия указания отсутствия ответственного
 * 
 *
 */
@Component(EmptyResponsibleStrategy.ID)
public class EmptyResponsibleStrategy<T extends IUUIDIdentifiable & HasResponsible> extends ResponsibleStrategyImpl<T>
{
    /**
     * Bean name and strategy id. The base class uses it as the select option key and, with the
     * responsibleStrategy. prefix, as the title message key.
     */
    public static final String ID = "emptyResponsibleStrategy";

    /**
     * Конструктор
     */
    protected EmptyResponsibleStrategy()
    {
        super(ID);
    }

    @Override
    public Pair<Team, Employee> getNewResponsible(IHasObjectBOContext<T> operationContext, State newState)
    {
        return Pair.<Team, Employee>create(null, null);
    }
}
