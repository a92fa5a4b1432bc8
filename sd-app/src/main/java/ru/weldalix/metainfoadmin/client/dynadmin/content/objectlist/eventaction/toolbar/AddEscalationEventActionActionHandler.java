/*
 * Toolbar handler for creating an escalation for an event action. All work is left to the shared
 * command base, which gets the action context and the executor provider for this action type.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionExecutorProvider;

public class AddEscalationEventActionActionHandler
        extends EventActionCommandExecuteActionHandlerBase<AddEscalationEventActionAction>
{
    /** Конструктор. */
    @Inject
    public AddEscalationEventActionActionHandler(@Assisted ActionToolContext context,
            AdminActionExecutorProvider<AddEscalationEventActionAction> executorProvider)
    {
        super(context, executorProvider);
    }

    @Override
    protected EventAction getContextObject()
    {
        // Returns null because creating starts without a selected event action.
        return null;
    }
}
