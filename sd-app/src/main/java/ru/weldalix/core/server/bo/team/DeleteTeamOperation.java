/*
 * Deletion operation for Team that adds one pre-delete check: before the inherited DeleteOperation
 * flow goes on, TeamUtils.checkStateResponsible is given the team being deleted and its operation
 * context.
 */
package ru.weldalix.core.server.bo.team;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.bop.DeleteOperation;

@Component
public class DeleteTeamOperation extends DeleteOperation<Team>
{
    @Inject
    TeamUtils teamUtils;

    @Override
    protected void additionalCheckBeforeDelete(AtomOperationContext<IHasObjectBOContext<Team>> ctx)
    {
        teamUtils.checkStateResponsible(ctx.getContext().getObject(), ctx.getContext());
    }

}
