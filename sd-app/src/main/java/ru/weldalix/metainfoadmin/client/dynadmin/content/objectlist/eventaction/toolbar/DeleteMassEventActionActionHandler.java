/*
 * Deletes all selected event actions in one request after one confirmation. The rows selected in
 * the list context are turned into EventAction objects, and a yes answer sends them to the
 * metainfo service. Success refreshes the list and its selection.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.ObjectListUIContext;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionExecutorProvider;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Класс, отвечающий за действие: удалить событие-действие.
 */
public class DeleteMassEventActionActionHandler extends AdminActionHandler<DeleteMassEventActionAction>
{
    /** стандартные диалоги */    
    @Inject
    private Dialogs dialogs;
    /** универсальные сообщения */
    @Inject
    private CommonMessages cmessages;
    /** сообщения класса событий */
    @Inject
    private EventActionMessages messages;
    /** сервис изменения метаинформации */
    @Inject
    private MetainfoModificationServiceAsync metainfoModificationService;
    
    /** Конструктор. */
    @Inject
    public DeleteMassEventActionActionHandler(@Assisted ActionToolContext context,
            AdminActionExecutorProvider<DeleteMassEventActionAction> executorProvider)
    {
        super(context, executorProvider);
    }

    @Override
    public void doExecute()
    {
        super.doExecute();
        // The parent context must be an ObjectListUIContext holding the selected rows; any other
        // context type fails with a ClassCastException.
        final ObjectListUIContext parentContext = (ObjectListUIContext)context.getParentContext();
        // Collections2.transform gives a lazy view. Copying it with Lists.newArrayList applies the
        // extractor once per selected row and gives the callbacks a concrete list instead of a
        // view.
        final List<EventAction> eventActions = Lists.newArrayList(Collections2.transform(parentContext.getObjects(), OnEventActionActionHandler.EVENT_ACTION_EXTRACTOR));

        // Unlike the single delete, the question names no titles, only the genitive plural form,
        // whatever the number of rows.
        dialogs.question(cmessages.confirmDelete(), cmessages.confirmDeleteQuestion2(messages.eventActionsGenitive()), new DialogCallback()
        {
            @Override
            protected void onYes(Dialog widget)
            {
                super.onYes(widget);
                // All selected event actions go in one deleteEventActions call, so one callback
                // handles the result for the whole batch.
                metainfoModificationService.deleteEventActions(eventActions, new BasicCallback<Void>()
                {
                    @Override
                    protected void handleSuccess(Void value)
                    {
                        super.handleSuccess(value);
                        // The events go to the bus of the list context's own parent, not to the
                        // list context itself; the refresh targets the toolbar's parent content.
                        parentContext.getParentContext().getEventBus().fireEvent(new RefreshContentEvent(context.getParentContent()));
                        parentContext.getParentContext().getEventBus().fireEvent(new UpdateAdvlistSelectionEvent());
                    }
                });
            }
        });
    }
}
