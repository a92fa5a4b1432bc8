package ru.weldalix.core.server.bo.employee;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.dependencies.IAction;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Действие над командой при отвязке от неё сотрудника: выполняются проверки зависимостей
 * (нарушения добавляются в контекст ошибок операции), после чего при необходимости
 * сбрасывается руководитель команды.
 */
public class EmployeeFromTeamUnlinkDependenceAction implements IAction<Team>
{
    @Inject
    EmployeeUtils employeeUtils;
    @Inject
    CommonUtils commonUtils;
    public static final Predicate<OperationException> GET_EMPLOYEE_TEAM_FORBID_ACTION_PREDICATE = new Predicate<OperationException>()
    {
        @Override
        public boolean apply(OperationException exception)
        {
            // Matches only the team-responsible forbid error, identified by its error code.
            return (exception instanceof ForbidException)
                    && ((ForbidException)exception).getCode().equals(EmployeeTeamForbidAction.ERROR_DETAILS_TEAM_CAN_NOT_DELETED_RESPONSIBLE);
        }
    };
    @Override
    public void execute(Team object, Relation relation, IHasObjectBOContext context, IProperties actionParams)
    {
        // Checks run before the leader reset, so violations are recorded first; the reset still
        // runs even if errors were added.
        check(object, context);
        resetLeader(object, context);
    }

    /**
     * Если удаляемый сотрудник являяется руководителем в команде - то сбрасываем руководителя
     */
    public void resetLeader(Team t, IHasObjectBOContext<IUUIDIdentifiable> context)
    {
        if(t != null && t.getLeader() != null)
        {
            IUUIDIdentifiable obj = context.getObject();
            // The leader is cleared only when it is the very object being unlinked; other leaders
            // stay.
            if(t.getLeader().equals(obj))
            {
                IProperties props = new MapProperties();
                props.setProperty("leader", null);
                commonUtils.edit(t, props);
            }
        }
    }

    /**
     * проверяем по дереву зависимостей согласно условиям при удалении сотрудника для данной команды, при выявлении
     * нарушений добавляются в контекст операции ошибки
     */
    private void check(Team team, IHasObjectBOContext context)
    {
        // Avoids adding the same team-responsible error once per team when several teams are
        // unlinked in one operation.
        if(Iterables.any(context.getErrors(), GET_EMPLOYEE_TEAM_FORBID_ACTION_PREDICATE))
        {
            return; // если уже хотя бы одна такого рода ошибка была добавлена, повторно не проверяем
        }

        Set<Team> bos = Collections.singleton(team);
        // All checks see a single-team set; the null argument is passed as is.
        employeeUtils.checkHasResponsibles(bos, context, null);
        employeeUtils.checkAgreements(bos, context);
        employeeUtils.checkSlmServices(bos, context);
        employeeUtils.checkStateResponsible(bos, context);
    }
}
