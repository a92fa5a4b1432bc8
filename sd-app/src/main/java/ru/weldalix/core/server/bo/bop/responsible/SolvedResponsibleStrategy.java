/*
 * Picks as the new responsible whoever solved the service call. A "solvedBy" context property,
 * when present, takes priority over the solved-by employee and team stored on the call. The
 * property is resolved through the aggregated resolver into a map keyed by class FQN, and the
 * employee and team entries are taken from it. If neither is found, the not-solved error key is
 * used. The team is then checked as the performer, or, if only an employee is known, that employee
 * is checked and its team is written into the pair.
 */
package ru.weldalix.core.server.bo.bop.responsible;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.attrdescription.resolvers.AggregatedResolver;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Стратегия определения ответственного - тот, кто решил запрос.
 */
@Component(SolvedResponsibleStrategy.ID)
public class SolvedResponsibleStrategy extends ResponsibleStrategyImpl<ServiceCall>
{
    /** идентификатор стратегии */
    public static final String ID = "solvedResponsibleStrategy";

    @Inject private AggregatedResolver aggregatedResolver;

    public SolvedResponsibleStrategy()
    {
        super(ID);
    }

    @Override
    public Pair<Team, Employee> getNewResponsible(IHasObjectBOContext<ServiceCall> ctx, State actualState)
    {
        ServiceCall obj = ctx.getObject();
        Pair<Team, Employee> solvedBy;
        // The property is used whenever it is present, even if the call already stores solved-by
        // values.
        if (ctx.hasProperty("solvedBy"))
        {
            solvedBy = getFromContext(ctx);
        }
        else
        {
            solvedBy = getFromObject(obj);
        }
        if (solvedBy == null)
        {
            responsibleUtils.throwResponsibleStrategyException("responsibleStrategy." + ID + ".notSolvedError");
        }
        // With only employee E known, the pair (null, E) becomes (team of E, E) after E passes the
        // performer check.
        if (solvedBy.getLeft() == null)
        {
            checkPerformer((IHasMetaInfo) solvedBy.getRight(), obj.getMetaClass());
            // The employee's team is assigned straight into the left field of the pair that is
            // returned.
            solvedBy.left = responsibleUtils.getEmployeeTeam(solvedBy.getRight());
        }
        else
        {
            checkPerformer((IHasMetaInfo) solvedBy.getLeft(), obj.getMetaClass());
        }
        return solvedBy;
    }

    /**
     * Реализация {@link ResponsibleStrategyImpl#isAssignable(ClassFqn)}
     */
    @Override
    public boolean isAssignable(ClassFqn fqn)
    {
        return Constants.ServiceCall.FQN.isSomeClass(fqn);
    }

    /**
     * Returns null only when both are null, so a one-sided result such as (T, null) or (null, E)
     * is still a pair.
     */
    private Pair<Team, Employee> createPair(Employee employee, Team team)
    {
        return employee == null && team == null ? null : Pair.create(team, employee);
    }

    private Pair<Team, Employee> getFromContext(IHasObjectBOContext<ServiceCall> ctx)
    {
        Object solvedByProp = ctx.getProperty("solvedBy");
        // The resolver gets a null first argument, the raw property value and the call itself, and
        // returns its results keyed by class FQN.
        Map<ClassFqn, IUUIDIdentifiable> tmp = aggregatedResolver.resolveAsMap(new ResolverContext(null, solvedByProp,
                (IUUIDIdentifiable) ctx.getObject()));
        // A key absent from the map yields null here, and a value of another type would fail the
        // cast.
        Employee employee = (Employee) tmp.get(Constants.Employee.FQN);
        Team team = (Team) tmp.get(Constants.Team.FQN);
        return createPair(employee, team);
    }

    private Pair<Team, Employee> getFromObject(ServiceCall obj)
    {
        // Uses the values already stored on the call, in the same team-first order.
        return createPair(obj.getSolvedByEmployee(), obj.getSolvedByTeam());
    }

}
