/*
 * Checks whether an employee can be detached from a set of teams, or lose performer status,
 * without leaving agreements, SLM services, objects with a responsible, or workflow state
 * responsibilities pointing at that employee within those teams. Each public check builds an
 * object filter, iterates matching objects through the DAO for their class, and reports every
 * match by adding a ForbidException to the operation context instead of throwing. As a result, one
 * call can collect many errors and the caller decides what to do with them. The isPerformer
 * methods judge performer status from license codes. isLastPerformerMember uses them to find teams
 * where the employee is the only remaining performer.
 */
package ru.weldalix.core.server.bo.employee;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.EmployeeStateResponsibleParam;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsibleParam;

/**
 * Класс для хранения утилитарных методов, связанных с сотрудниками
 *
 *
 */
@Component
public class EmployeeUtils
{
    @Inject
    private DaoFactory daoFactory;
    @Inject
    private OperationHelper operationHelper;
    @Inject
    private AccessorHelper accessorHelper;
    @Inject
    private MessageFacade messages;
    @Inject
    private LicensingService licensingService;
    @Inject
    private MetainfoService metainfoService;
    /**
     * Used only to turn a team UUID taken from a state's responsible parameter into a Team, whose
     * title goes into the error message.
     */
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;

    /**
     * Проверка на соответствие сотрудника с удаляемой командой соглашениям
     *
     * @param teams команды
     * @param context контекст операции
     */
    public void checkAgreements(Collection<Team> teams, IHasObjectBOContext<Employee> context)
    {
        // With no teams there is nothing to conflict with, so the method returns without querying
        // agreements or reporting anything.
        if (teams.isEmpty())
        {
            return;
        }
        IDao<Agreement> dao = daoFactory.get(Constants.Agreement.FQN);
        // Matches non-removed agreements whose supplier team is one of the given teams and whose
        // supplier employee is this employee; each match becomes its own error in the context.
        final Iterator<Agreement> it = dao.iterate(getAgreementFilter(teams, context.getObject()));
        while (it.hasNext())
        {
            forbid(context, it.next());
        }
    }

    /**
     * Проверка на ответственность у сотрудника
     *
     * @param teams команды
     * @param context контекст операции
     * @param newCodesLicenses новые лицензии
     *      (описагние операции даем для проверки при обновлении данного атрибута
     *       до попадания изменений в бд)
     */
    public void checkHasResponsibles(Collection<Team> teams, IHasObjectBOContext<Employee> context,
        Set<String> newCodesLicenses)
    {
        // No teams means no team-scoped responsibility can be affected, so no class is scanned.
        if (teams.isEmpty())
        {
            return;
        }

        Employee employee = context.getObject();
        // Runs the checks once for every class whose objects carry a responsible team and
        // employee.
        for (MetaClass metaClass : metainfoService.getHasResponsibleClasses())
        {
            // When pending license codes are given and the employee would still be a performer for
            // this class under them, the class is skipped. When newCodesLicenses is null, every
            // class is checked.
            if (newCodesLicenses != null && isPerformer(employee, metaClass.getFqn(), newCodesLicenses))
            {
                continue;
            }
            // Maps each team UUID to whether the employee is its only performer for this class;
            // this map is built from the licenses already stored on the employees, not from
            // newCodesLicenses.
            final Map<String, Boolean> lastPerformerMap = isLastPerformerMember(teams,
                employee, metaClass.getFqn());
            // Guava returns a lazy view, so the predicate runs again each time the collection is
            // iterated or sized.
            Collection<Team> lastPerformerInTeams = Collections2.filter(teams, new Predicate<Team>()
            {
                @Override
                public boolean apply(@Nullable Team team)
                {
                    // A team counts only if its key is present and mapped to true, so a missing
                    // entry is treated as false rather than unboxed from null.
                    return team != null && lastPerformerMap.containsKey(team.getUUID())
                        && lastPerformerMap.get(team.getUUID());
                }
            });

            final IDao<AbstractBO> dao = daoFactory.get(metaClass.getFqn());
            Iterator<AbstractBO> it;
            // Objects assigned to a team with no personal responsible are reported only for teams
            // where this employee is the last performer, because only then would such a team lose
            // its last performer.
            if (!lastPerformerInTeams.isEmpty())
            {
                it = dao.iterate(getHasTeamResponsibilityFilter(metaClass, lastPerformerInTeams));
                forbid(context, it, "SetEmployeeRemovedOperation.lastPerfOfRespTeam");
            }

            // Objects where this employee is the personal responsible within one of the given
            // teams are always reported for the class, whatever the last-performer result.
            it = dao.iterate(getHasPersonalResponsibilityFilter(metaClass, teams, employee));
            forbid(context, it, "SetEmployeeRemovedOperation.respWithinTeamForObj");
        }
    }

    /**
     * Проверка на соответствие сотрудника с удаляемой командой услугам.
     *
     * @param teams команды
     * @param context контекст операции
     */
    public void checkSlmServices(Collection<Team> teams, IHasObjectBOContext<Employee> context)
    {
        // An empty team list ends the check at once, without any SLM service query.
        if (teams.isEmpty())
        {
            return;
        }
        IDao<SlmService> dao = daoFactory.get(Constants.SlmService.FQN);
        // Each non-removed SLM service whose responsible team is one of the given teams and whose
        // responsible employee is this employee adds one error.
        final Iterator<SlmService> it = dao.iterate(getSlmServiceFilter(teams, context.getObject()));
        while (it.hasNext())
        {
            forbid(context, it.next());
        }
    }

    /**
     * Проверка на принадлежность сотрудника переданным командам и возможное наличие ответственности
     * в состояниях по исполнителю;
     * @param teamObjs команды, которым принадлежит сотрудник, для проверки, связанности состояние
     * @param context контекст операции над сотрудником
     */
    public void checkStateResponsible(Collection<Team> teamObjs, IHasObjectBOContext<Employee> context)
    {
        Employee employee = context.getObject();
        // State responsible parameters refer to teams by UUID, so the teams are reduced to their
        // UUIDs for the contains checks below.
        Collection<String> teams = CommonUtils.extractUuids(teamObjs);

        // Scans every state of every metaclass workflow, so its cost grows with the total number
        // of states, not with the number of teams.
        for (MetaClass metaClass : metainfoService.getMetaClasses())
        {
            for (State state : metaClass.getWorkflow().getStates())
            {
                // States without a responsible, or whose responsible parameter is not
                // employee-based, cannot point at this employee and are skipped.
                if (null == state.getResponsible())
                {
                    continue;
                }
                StateResponsibleParam respParam = state.getResponsible().getParam();

                if (!(respParam instanceof EmployeeStateResponsibleParam))
                {
                    continue;
                }
                EmployeeStateResponsibleParam params = (EmployeeStateResponsibleParam)respParam;

                // First case: the state names this employee personally together with one of the
                // given teams, which is reported directly.
                if (ObjectUtils.equals(params.getEmployee(), employee.getUUID())
                    && teams.contains(params.getTeam()))
                {
                    // The unique code joins the state object's class, as turned into a string,
                    // with the state code, so each state yields a distinct error.
                    forbid(context, operationHelper.getStateFullTitle(metaClass, state),
                        "SetEmployeeLicenseOperation.employeeResponsibleForStates",
                        state.getClass() + state.getCode());
                }
                else if (null == params.getEmployee() && teams.contains(params.getTeam()))
                {
                    // Second case: the state names only a team. That is forbidden only when the
                    // employee is that team's last performer. The map is built from all the
                    // employee's teams and rebuilt for each such state.
                    Map<String, Boolean> lastPerformer = isLastPerformerMember(
                        employee.getTeams(), employee, metaClass.getFqn());

                    // Boolean.TRUE.equals treats a team missing from the map (null) as false.
                    if (Boolean.TRUE.equals(lastPerformer.get(params.getTeam())))
                    {
                        // Resolves the team UUID from the state parameter to a Team so its title
                        // can go into the message.
                        Team team = objectLoaderService.getL10n(params.getTeam());
                        forbid(context, operationHelper.getStateFullTitle(metaClass, state),
                            team, "SetEmployeeLicenseOperation.lastPerformerInTeamResponsibleForStates",
                            state.getClass() + state.getCode());
                    }
                }
            }
        }
    }

    /**
     * Указывает, назначаются ли у класса объектов исполнитель
     *
     * @param employee сотрудник, проверяемый на исполнителя
     * @param fqn класс
     *
     * @return true - сотрудник является в данный момент исполнителем для объекта данного класса false иначе
     */
    public Boolean isPerformer(Employee employee, ClassFqn fqn)
    {
        Collection<String> licensesForClass = licensingService.getLicenses(fqn);
        // True when the employee's license codes share at least one code with the licenses the
        // licensing service lists for the class. For example, class licenses {A, B} and employee
        // license {B} give true.
        return CollectionUtils.containsAny(licensesForClass, employee.getLicense());
    }

    /**
     * Указывает, назначаются ли у класса объектов исполнитель
     * В тех случаях, когда полуение уровня изменившимися может повлиять на решение, когда оно вызывается в
     * обработчиках до попадания в БД.
     *
     * @param employee сотрудник, проверяемый на исполнителя
     * @param fqn класс
     * @param newCodesLicenses новые лицензии
     *
     * @return true - сотрудник является в данный момент исполнителем для объекта данного класса false иначе
     */
    public Boolean isPerformer(Employee employee, ClassFqn fqn, Set<String> newCodesLicenses)
    {
        // Without pending codes, the decision falls back to the licenses stored on the employee.
        if (newCodesLicenses == null)
        {
            return isPerformer(employee, fqn);
        }
        else
        {
            // Asks which classes the pending license codes cover, before those codes reach the
            // database.
            Collection<String> licensedClasses = licensingService.getLicensedClasses(newCodesLicenses);
            // A null result gives false and an empty result gives true for every class. Otherwise,
            // the string form of fqn.fqnOfClass() must be in the returned classes.
            return licensedClasses != null && (licensedClasses.isEmpty()
                || licensedClasses.contains(fqn.fqnOfClass().asString()));
        }
    }

    private void forbid(IHasObjectBOContext<Employee> context, HasResponsible obj, Team team, String errorCode)
    {
        ForbidException e = new ForbidException(errorCode);
        Employee employee = context.getObject();
        // The message takes the team title, the object's full title and the employee title, in
        // that order.
        e.initMessage(messages.getMessage(errorCode, team.getTitle(),
            operationHelper.getFullObjTitle(obj, false), employee.getTitle()));
        // The exception parameters also carry the team, the employee and the object's UUID, so
        // each error points at one concrete object.
        e.setParams(team, operationHelper.getFullObjTitle(obj, false), employee, obj.getUUID());
        context.addError(e);
    }

    private void forbid(IHasObjectBOContext<Employee> context, Iterator<AbstractBO> it, String errorCode)
    {
        while (it.hasNext())
        {
            // Every object from the iterator is cast to HasResponsible, so it must come from a
            // class that has a responsible. The team shown in each error is that object's own
            // responsible team.
            HasResponsible obj = (HasResponsible)it.next();
            forbid(context, obj, obj.getResponsibleTeam(), errorCode);
        }
    }

    private void forbid(IHasObjectBOContext<Employee> context, Object obj)
    {
        // Agreements and SLM services share this single error code.
        forbid(context, obj, "ErrorDetails.employeeTeamRelatedTo");
    }

    private void forbid(IHasObjectBOContext<Employee> context, Object obj, String errorCode)
    {
        ForbidException e = new ForbidException(errorCode);
        // A CharSequence is used as the title as it is. Any other object is replaced by its full
        // title.
        e.setParams(context.getObject(), obj instanceof CharSequence ? (CharSequence)obj : operationHelper
            .getFullObjTitle(obj, false), false);
        context.addError(e);
    }

    private void forbid(IHasObjectBOContext<Employee> context, String stateFullTitle, String errorCode,
            String uniqueCode)
    {
        ForbidException e = new ForbidException(errorCode);
        Employee employee = context.getObject();
        e.setParams(employee, stateFullTitle, uniqueCode);
        // The message takes the employee title, then the state's full title; uniqueCode goes only
        // into the parameters.
        e.initMessage(messages.getMessage(errorCode, employee.getTitle(), stateFullTitle));
        context.addError(e);
    }

    private void forbid(IHasObjectBOContext<Employee> context, String stateFullTitle, Team team, String errorCode,
        String uniqueCode)
    {
        ForbidException e = new ForbidException(errorCode);
        Employee employee = context.getObject();
        e.setParams(employee, stateFullTitle, team.getTitle(), uniqueCode);
        // Here the message order is employee, state title, then team title, which differs from the
        // order of the per-object team overload above.
        e.initMessage(messages.getMessage(errorCode, employee.getTitle(), stateFullTitle, team.getTitle()));
        context.addError(e);
    }

    private IObjectFilter getAgreementFilter(Collection<Team> teams, final Employee employee)
    {
        // Only non-removed agreements match, and the team and supplier employee conditions must
        // both hold.
        return Filters.and(Filters.eq("removed", false), Filters
            .in("supplierTeam", teams), Filters.eq("supplierEmpoyee",
            employee));
    }

    private IObjectFilter getHasPersonalResponsibilityFilter(MetaClass metaClass, Collection<Team> teams,
        Employee employee)
    {
        // Matches objects assigned to one of the teams with this employee as personal responsible.
        IObjectFilter filter = Filters.and(Filters.in("responsibleTeam", teams), Filters
            .eq("responsibleEmployee", employee));
        // For classes with a workflow, objects in the closed state are excluded. Classes without a
        // workflow are matched whatever their state.
        if (metaClass.isHasWorkflow())
        {
            filter = Filters.and(filter, Filters.not(Filters.eq("state",
                "closed")));
        }
        return filter;
    }

    private IObjectFilter getHasTeamResponsibilityFilter(MetaClass metaClass, Collection<Team> teams)
    {
        // Matches objects assigned to one of the teams with no personal responsible, meaning
        // objects left to the team as a whole.
        IObjectFilter filter = Filters
            .and(Filters.in("responsibleTeam", teams),
                Filters.eq("responsibleEmployee", null));

        if (metaClass.isHasWorkflow())
        {
            filter = Filters.and(filter, Filters.not(Filters.eq("state",
                "closed")));
        }
        return filter;
    }

    private IObjectFilter getSlmServiceFilter(Collection<Team> teams, Employee employee)
    {
        // Only non-removed services match; responsible team and employee must both fit.
        return Filters.and(Filters.eq("removed", false), Filters.in(
            "responsibleTeam", teams),
            Filters.eq("responsibleEmployee", employee));
    }

    private Map<String, Boolean> isLastPerformerMember(Collection<Team> teams, final Employee employee,
        final ClassFqn fqn)
    {
        // Computed once. If the employee is not a performer for the class, every team maps to
        // false without loading its members.
        final boolean isPerformer = isPerformer(employee, fqn);
        Map<String, Boolean> lastPerformer = Maps.newHashMap();
        for (Team team : teams)
        {
            if (!isPerformer)
            {
                lastPerformer.put(team.getUUID(), false);
                continue;
            }

            // Members are read without permission checks, so the result does not depend on the
            // current user's access rights.
            @SuppressWarnings("unchecked")
            Collection<Employee> members = (Collection<Employee>)accessorHelper
                .getAttributeValueWithoutPermission(team, "members");

            // This lazy view calls isPerformer for each member again each time size or contains
            // walks it.
            Collection<Employee> activeMembers = Collections2.filter(members, new Predicate<Employee>()
            {
                @Override
                public boolean apply(Employee input)
                {
                    return isPerformer(input, fqn);
                }
            });

            // Example: members A and B, where only A (this employee) has a license for the class,
            // give a size of 1 containing A, so the result is true. If B is also licensed, the
            // size is 2 and the result is false.
            boolean isLastActive = 1 == activeMembers.size() && activeMembers.contains(employee);
            lastPerformer.put(team.getUUID(), isLastActive);
        }
        return lastPerformer;
    }
}
