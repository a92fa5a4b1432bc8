/*
 * Forbid action built on the team-responsible error code, which the team-unlink action's predicate
 * compares with ForbidException codes so that it skips checks it has already run.
 */
package ru.weldalix.core.server.bo.employee;

import ru.weldalix.core.server.dependencies.AbstractForbidAction;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public class EmployeeTeamForbidAction<T extends IUUIDIdentifiable & ITitled>
extends AbstractForbidAction<T>
{
    public static final String ERROR_DETAILS_TEAM_CAN_NOT_DELETED_RESPONSIBLE =
            "ErrorDetails.teamCanNotDeletedCauseResponsible";

    public EmployeeTeamForbidAction()
    {
        super(ERROR_DETAILS_TEAM_CAN_NOT_DELETED_RESPONSIBLE);
    }
}
