/*
 * Final validation step for saving a Team. It runs the inherited validation and stops the
 * operation process if any errors were collected. Otherwise it flushes the session, reloads the
 * team and rejects a leader who is not among the team's members.
 */
package ru.weldalix.core.server.bo.team;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.bop.FinalValidationOperation;
import ru.weldalix.core.server.util.MessageFacade;

@Component
public class FinalTeamValidationOperation extends FinalValidationOperation<Team>
{

    @Inject
    TeamUtils teamUtils;
    @Inject
    MessageFacade messages;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<Team>> ctx) throws OperationException
    {
        super.perform(ctx);
        // Returning here means this step flushes nothing when earlier validation has already
        // failed.
        if (!ctx.getContext().getErrors().isEmpty())
        {
            ctx.getProcess().stop();
            return;
        }
        // Team.members is the inverse side of Employee.teams, so the team's collection shows
        // membership edits only after they are flushed and the entity is refreshed from the
        // database.
        getSession().flush();
        Team team = ctx.getContext().getObject();
        getSession().refresh(team);
        if (team.getLeader() != null && !team.getMembers().contains(team.getLeader()))
        {
            ForbidException fe = new ForbidException("OperationValidator.teamShouldContainItsLeader");
            fe.initMessage(messages.getMessage(fe.getCode()));
            throw fe;
        }
    }
}
