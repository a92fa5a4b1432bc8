/*
 * Moves one escalation scheme level by a fixed direction through an asynchronous dispatch call.
 * The direction and scheme context come from assisted injection when the command is built, and the
 * dispatcher is field-injected afterwards. On a successful reply the command asks the presenter to
 * reload through the context's local event bus.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfo.shared.dispatch2.MoveEscalationSchemeLevelAction;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeContext;

/**
 * Sends a request to move a level by moveDirection within the scheme, then refreshes the list.
 */
public class EscalationSchemeLevelsMoveCommand implements ClosureCommand<EscalationSchemeLevel>
{
    @Inject
    DispatchAsync dispatch;

    private final EscalationSchemeContext context;
    /**
     * Forwarded unchanged in every request, so each instance moves levels one way only.
     */
    private final int moveDirection;

    @Inject
    public EscalationSchemeLevelsMoveCommand(@Assisted EscalationSchemeContext context, @Assisted int moveDirection)
    {
        this.context = context;
        this.moveDirection = moveDirection;
    }

    @Override
    public void execute()
    {
        // Nothing to do
    }

    @Override
    public void execute(EscalationSchemeLevel object)
    {
        // The level is identified to the server by the scheme code plus its level number, not by
        // the level object itself.
        dispatch.execute(new MoveEscalationSchemeLevelAction(context.getEscalationScheme().getCode(), object.getLevel(),
                moveDirection), new BasicCallback<SimpleResult<Void>>(context.getDisplay())
        {
            @Override
            protected void handleSuccess(SimpleResult<Void> response)
            {
                // The refresh is raised only after success, so a failed move leaves the shown list
                // untouched.
                context.getLocalEventBus().fireEvent(new PresenterCommandEvent("refresh"));
            }
        });
    }

    @Override
    public boolean isPossible(Object object)
    {
        // Possible for any level, like the other level commands.
        return object instanceof EscalationSchemeLevel;
    }
}
