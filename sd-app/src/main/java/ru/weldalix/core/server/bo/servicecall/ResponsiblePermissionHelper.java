/*
 * Decides whether the current user may make a team, and optionally an employee, responsible for a
 * request. The constructor fills an ordered list of checkers. Each checker pairs a situation test
 * with a permission marker, and the situation test looks at the user, the new employee and how the
 * target team relates to the user and to the old team. hasPermissions first requires the target
 * team to be flagged as a performer and the new employee to count as one. It then returns true as
 * soon as one checker's situation matches and the authorization service grants that checker's
 * marker. isPerformer answers from a DTO's performer property when present, otherwise from the
 * operation helper.
 */
package ru.weldalix.core.server.bo.servicecall;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Хэлпер для распределения прав ответственного для заявки.
 *
 */
@Component
public class ResponsiblePermissionHelper
{
    /**
     * The result is true if any checker passes; the loop stops at the first that does. Several
     * checkers can match one case, so any one granted marker is enough.
     */
    private final List<Checker> checkers = Lists.newArrayList();

    /**
     * Разрешения пользователей
     */
    @Inject
    private AuthorizationService authorizationService;
    /**
     * Текущий сотрудник
     */
    @Inject
    private SpringContext springContext;
    /**
     * Загрузчик объектов
     */
    @Inject
    private IPrefixObjectLoaderService loader;
    /**
     * Хелпер для операций
     */
    @Inject
    private OperationHelper operationHelper;

    /**
     * Создает хелпер для распределения прав на изменение ответственного
     */
    public ResponsiblePermissionHelper()
    {
        // Self-assignment: the new responsible employee is the user, whatever the team.
        checkers.add(new Checker("responsibleTake")
            {
                @Override
                boolean preCheck(Employee user, @Nullable IUUIDIdentifiable employee, boolean ownTeam, boolean currentTeam)
                {
                    return ObjectUtils.equalsByUuid(user, employee);
                }
            });

        // Self-assignment allowed only while the team stays the one already responsible.
        checkers.add(new Checker("responsibleTakeCurrentTeam")
            {
                @Override
                boolean preCheck(Employee user, @Nullable IUUIDIdentifiable employee, boolean ownTeam, boolean currentTeam)
                {
                    return currentTeam && ObjectUtils.equalsByUuid(user, employee);
                }
            });

        // Handing the request to the current team without naming an employee.
        checkers.add(new Checker("responsibleCurrentTeam")
            {
                @Override
                boolean preCheck(Employee user, @Nullable IUUIDIdentifiable employee, boolean ownTeam, boolean currentTeam)
                {
                    return currentTeam && null == employee;
                }
            });

        // Naming any employee, the user included, within the current team.
        checkers.add(new Checker("responsibleCurrentTeamEmployee")
        {
            @Override
            boolean preCheck(Employee user, @Nullable IUUIDIdentifiable employee, boolean ownTeam, boolean currentTeam)
            {
                return currentTeam && null != employee;
            }
        });

        // ownTeam and currentTeam can both be true. Example: the user is in team A and reassigns
        // from A to A with no employee, so this checker and responsibleCurrentTeam both apply.
        checkers.add(new Checker("responsibleOwnTeam")
            {
                @Override
                boolean preCheck(Employee user, @Nullable IUUIDIdentifiable employee, boolean ownTeam, boolean currentTeam)
                {
                    return ownTeam && null == employee;
                }
            });

        // Own team with an employee named. Self-assignment also matches here, together with
        // responsibleTake.
        checkers.add(new Checker("responsibleOwnTeamEmployee")
            {
                @Override
                boolean preCheck(Employee user, @Nullable IUUIDIdentifiable employee, boolean ownTeam, boolean currentTeam)
                {
                    return ownTeam && null != employee;
                }
            });

        // Target team the user does not belong to, with no employee chosen.
        checkers.add(new Checker("responsibleOtherTeam")
            {
                @Override
                boolean preCheck(Employee user, @Nullable IUUIDIdentifiable employee, boolean ownTeam, boolean currentTeam)
                {
                    return !ownTeam && null == employee;
                }
            });

        // Team the user does not belong to, with a named employee.
        checkers.add(new Checker("responsibleOtherTeamEmployee")
            {
                @Override
                boolean preCheck(Employee user, @Nullable IUUIDIdentifiable employee, boolean ownTeam, boolean currentTeam)
                {
                    return !ownTeam && null != employee;
                }
            });
    }

    /**
     * Проверка на возможность смены ответственного
     * @param team
     *            - новая группа ответственного
     * @param isPerformerTeam
     *            - является ли группа исполнителем
     * @param employee
     *            - новый ответственный сотрудник
     * @param oldTeam
     *            - текущая группа ответственного
     * @param currentEmployee
     *            - текущий пользователь
     * @return true - если права есть
     */
    public boolean hasPermissions(AuthorizationContext ctx, @Nullable IUUIDIdentifiable team, boolean isPerformerTeam, @Nullable IUUIDIdentifiable employee,
                                  @Nullable Team oldTeam, @Nullable Employee currentEmployee)
    {
        // If either performer condition fails, the change is denied without consulting any
        // checker.
        if (isPerformerTeam && isPerformer(employee, ctx.getFqn()))
        {
            // With no current employee there is nobody to check rights for, so the change is
            // allowed.
            if (null == currentEmployee)
            {
                return true;
            }
            // The user is reloaded by UUID, so team membership comes from the loaded object rather
            // than from the passed one.
            Employee user = (Employee)loader.get(currentEmployee.getUUID());
            // Example: a user in teams A and B assigning to B gives ownTeam true; assigning to C
            // gives false.
            boolean ownTeam = CommonUtils.extractUuids(user.getTeams()).contains(ObjectUtils.getUUID(team));
            // True when the target team is the team already responsible, compared by UUID.
            boolean currentTeam = ObjectUtils.equalsByUuid(team, oldTeam);
            for (Checker checker : checkers)
            {
                if (checker.check(ctx, user, employee, ownTeam, currentTeam))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Derives the performer flag from the team itself and takes the current employee from the
     * Spring context.
     */
    public boolean hasPermissions(AuthorizationContext ctx, @Nullable Team team, @Nullable Employee employee, @Nullable Team oldTeam)
    {
        return hasPermissions(ctx, team, isPerformer(team, ctx.getFqn()), employee, oldTeam, springContext.getCurrentEmployee());
    }

    /**
     * @param object
     *            - проверяемый объект
     * @return true, если объект является исполнителем
     */
    public boolean isPerformer(@Nullable IUUIDIdentifiable object, ClassFqn fqn)
    {
        // A DTO that already carries the performer flag is answered without loading. Otherwise the
        // stored object is loaded by UUID so the operation helper gets the full object.
        if (object instanceof DtObject)
        {
            DtObject dto = (DtObject)object;
            if (dto.containsKey("performer"))
            {
                return (Boolean)dto.getProperty("performer");
            }

            object = loader.get(object.getUUID());
        }
        // A non-DTO object is cast as is, so it must implement IHasMetaInfo or the cast throws
        // ClassCastException.
        return operationHelper.isPerformer((IHasMetaInfo)object, fqn);
    }

    /**
     * Хелпер проверки сотрудника и его прав
     *
     */
    abstract class Checker
    {
        /**
         * Стартовая проверка
         *
         * @param user
         *            - кто проверяет права
         * @param employee
         *            - ответственный
         * @param ownTeam
         *            - является ли команда ответственного команда пользователя
         * @param currentTeam
         *            - является ли текущая команда ответственного равной команде, кторая будет назначена
         * @return true - если нужно проверить право
         */
        abstract boolean preCheck(Employee user, @Nullable IUUIDIdentifiable employee, boolean ownTeam, boolean currentTeam);

        /**
         * Маркер ответственного
         */
        private final String marker;

        public Checker(String marker)
        {
            this.marker = marker;
        }

        /**
         * The situation test runs first, so the authorization service is queried only for checkers
         * whose situation applies.
         */
        final boolean check(AuthorizationContext ctx, Employee user, @Nullable IUUIDIdentifiable employee, boolean ownTeam, boolean currentTeam)
        {
            return preCheck(user, employee, ownTeam, currentTeam) &&
                authorizationService.hasPermission(ctx, marker);
        }
    }
}
