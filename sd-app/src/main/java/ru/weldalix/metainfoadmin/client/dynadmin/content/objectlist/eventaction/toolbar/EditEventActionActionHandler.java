/*
 * Opens editing of one event action, working from either a list selection or a single row. In a
 * list, isEnabled allows the button only when exactly one row is selected. getContextObject takes
 * the EventAction from that row's "original" property.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.dynadmin.ListDtObjectContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.ObjectListUIContext;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionExecutorProvider;

/**
 * Класс, отвечающий за действие: Отредактировать событие-действие.
 */
public class EditEventActionActionHandler extends EventActionCommandExecuteActionHandlerBase<EditEventActionAction>
{
    /** Конструктор. */
    @Inject
    public EditEventActionActionHandler(@Assisted ActionToolContext context,
            AdminActionExecutorProvider<EditEventActionAction> executorProvider)
    {
        super(context, executorProvider);
    }
    
    @Override
    public boolean isEnabled()
    {
        if (context.getParentContext() instanceof ObjectListUIContext )
        {
            ObjectListUIContext parentContext = (ObjectListUIContext)context.getParentContext();

            return parentContext.getObjects().size() == 1;
        }
        // Outside a list context, such as a single-row context, the action is always enabled.
        return true;
    }

    @Override
    protected EventAction getContextObject()
    {
        if (context.getParentContext() instanceof ObjectListUIContext )
        {
            ObjectListUIContext listContext = (ObjectListUIContext)context.getParentContext();
            // With one selected row, as isEnabled demands, the iterator's first element is that
            // row.
            DtObject obj = listContext.getObjects().iterator().next();

            return (EventAction)obj.getProperty("original");
        }
        // Any other parent context is treated as a ListDtObjectContext; a different type fails the
        // cast.
        ListDtObjectContext objectContext = (ListDtObjectContext)context.getParentContext();

        return (EventAction)objectContext.getObject().getProperty("original");
    }
}
