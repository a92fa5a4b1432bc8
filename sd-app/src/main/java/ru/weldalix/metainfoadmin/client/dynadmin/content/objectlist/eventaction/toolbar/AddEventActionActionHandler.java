/*
 * Toolbar handler for creating an event action, relying on the shared command base. Like the
 * escalation handler, it returns no context object because creation does not work on an existing
 * row.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionExecutorProvider;

/**
 * Класс, отвечающий за действие: Создать связку событие-действие.
 */
public class AddEventActionActionHandler extends EventActionCommandExecuteActionHandlerBase<AddEventActionAction>
{
    /** Конструктор. */
    @Inject
    public AddEventActionActionHandler(@Assisted ActionToolContext context,
            AdminActionExecutorProvider<AddEventActionAction> executorProvider)
    {
        super(context, executorProvider);
    }

    @Override
    protected EventAction getContextObject()
    {
        // Null here means the command gets no existing event action.
        return null;
    }
}
