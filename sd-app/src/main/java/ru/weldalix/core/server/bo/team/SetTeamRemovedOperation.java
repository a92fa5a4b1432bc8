/*
 * Set-removed operation for Team. When the removed flag is being set to true, it first runs
 * TeamUtils.checkStateResponsible on the team and its context and then delegates to the inherited
 * logic; setting the flag to false skips the check.
 */
package ru.weldalix.core.server.bo.team;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.bop.SetRemovedOperation;

@Component
public class SetTeamRemovedOperation extends SetRemovedOperation<Team>
{
    @Inject
    TeamUtils teamUtils;

    @Override
    public void performWithoutCheck(AtomOperationContext<IHasObjectBOContext<Team>> ctx, Boolean oldValue,
            Boolean newValue)
    {
        if (newValue)
            teamUtils.checkStateResponsible(ctx.getContext().getObject(), ctx.getContext());
        super.performWithoutCheck(ctx, oldValue, newValue);
    }

}
