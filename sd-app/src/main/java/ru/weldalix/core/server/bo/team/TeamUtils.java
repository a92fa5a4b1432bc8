/*
 * Checks whether a team is named as the responsible party in any workflow state, and records an
 * error on the operation context for each state where it is. checkStateResponsible scans every
 * metaclass and each state in its workflow. A state matches when its responsible parameter names
 * this team, either with no employee or with an employee who is one of the team's members. Each
 * match is passed to forbid with the state's full title from OperationHelper. The checks are
 * reported as context errors rather than thrown, so one call can report several states at once.
 */
package ru.weldalix.core.server.bo.team;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.EmployeeStateResponsibleParam;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsibleParam;

@Component
public class TeamUtils
{
    @Inject
    MetainfoService metainfoService;
    @Inject
    OperationHelper operationHelper;

    public void checkStateResponsible(Team team, IHasObjectBOContext<Team> context)
    {
        // Member UUIDs are copied into a hash set once, so the check for each state is a set
        // lookup rather than a scan of the team's member list.
        Set<String> members = Sets.newHashSet(CommonUtils.extractUuids(team.getMembers()));

        //проверяем все классы в поисках статусов, в которых ответственный задается через представителя этой команды
        for (MetaClass metaClass : metainfoService.getMetaClasses())
        {
            for (State state : metaClass.getWorkflow().getStates())
            {
                // States with no responsible setting cannot point at the team and are skipped.
                if (null == state.getResponsible())
                {
                    continue;
                }
                StateResponsibleParam respParam = state.getResponsible().getParam();
                // Only employee-based responsible parameters carry a team reference; other
                // parameter kinds are ignored.
                if (!(respParam instanceof EmployeeStateResponsibleParam))
                {
                    continue;
                }
                // The cast is safe because of the instanceof check just above.
                EmployeeStateResponsibleParam params = (EmployeeStateResponsibleParam)respParam;
                // Example: for team T, a parameter with team T and no employee sets forTeam. A
                // parameter with team T and employee E sets forMembers only if E is in members. If
                // E is not a member, both flags are false and the state is skipped.
                boolean forTeam = null == params.getEmployee() && team.getUUID().equals(params.getTeam());
                boolean forMembers = null != params.getEmployee() && team.getUUID().equals(params.getTeam()) &&
                        members.contains(params.getEmployee());

                if (!forTeam && !forMembers)
                {
                    continue;
                }
                // The loop keeps going after a match, so each matching state adds its own error.
                forbid(context, operationHelper.getStateFullTitle(metaClass, state),
                        "SetEmployeeLicenseOperation.teamResponsibleForStates");
            }
        }
    }

    /**
     * Запретить операцию
     *
     * @param context текущий контекст
     * @param stateTitle название статуса
     * @param errorCode код ошибки
     */
    private void forbid(IHasObjectBOContext<Team> context, String stateTitle, String errorCode)
    {
        // The error code is sent to ForbidException, and the team and state title are attached as
        // its parameters.
        ForbidException e = new ForbidException(errorCode);
        e.setParams(context.getObject(), stateTitle);
        // The error is added to the context and nothing is thrown here, so the caller decides what
        // to do with the errors it has collected.
        context.addError(e);
    }
}
