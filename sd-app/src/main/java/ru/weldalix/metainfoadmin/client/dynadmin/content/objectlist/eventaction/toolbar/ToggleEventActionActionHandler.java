/*
 * Toolbar handler that runs a command on the single event action of the current list row. It
 * relies on the base class for creating, running and refreshing the command, and only locates the
 * row's event action.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.dynadmin.ListDtObjectContext;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionExecutorProvider;

/**
 * Действие переключить
 *
 */
public class ToggleEventActionActionHandler extends EventActionCommandExecuteActionHandlerBase<ToggleEventActionAction>
{
    @Inject
    public ToggleEventActionActionHandler(@Assisted ActionToolContext context, AdminActionExecutorProvider<ToggleEventActionAction> executorProvider)
    {
        super(context, executorProvider);
    }

    @Override
    protected EventAction getContextObject()
    {
        // Here the parent context is a single-row context, not the list context used by the on/off
        // handler, so the target is one object.
        ListDtObjectContext objectContext = (ListDtObjectContext)context.getParentContext();
        // Each row wraps its event action in the "original" property.
        return (EventAction)objectContext.getObject().getProperty("original");
    }
}
