/*
 * Deletes the event action of the current row after the user confirms. The row comes from the
 * parent context, and a yes answer calls the metainfo service. Success refreshes the parent
 * content and the list selection. Nothing is sent if the user declines.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.dynadmin.ListDtObjectContext;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionExecutorProvider;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Класс, отвечающий за действие: Удалить событие-действие.
 */
public class DeleteEventActionActionHandler extends AdminActionHandler<DeleteEventActionAction>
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
    public DeleteEventActionActionHandler(@Assisted ActionToolContext context,
            AdminActionExecutorProvider<DeleteEventActionAction> executorProvider)
    {
        super(context, executorProvider);
    }

    @Override
    public void doExecute()
    {
        // The base doExecute runs first, before the row is read and the dialog is opened.
        super.doExecute();
        // The parent context must be a ListDtObjectContext holding one row; the cast fails for any
        // other context. The locals are final so that the anonymous callbacks can read them.
        final ListDtObjectContext parentContext = (ListDtObjectContext)context.getParentContext();
        final DtObject dto = parentContext.getObject();
        final EventAction eventAction = dto.getProperty("original");

        // The question joins the genitive form of the object name with the row title in single
        // quotes; for example, a title Notify yields the part 'Notify'.
        dialogs.question(cmessages.confirmDelete(),
                cmessages.confirmDeleteQuestion2(messages.eventActionGenitive() + " '" + dto.getTitle() + "'"),
                new DialogCallback()
                {
                    @Override
                    protected void onYes(Dialog widget)
                    {
                        // The base onYes handling runs before the delete request is sent.
                        super.onYes(widget);
                        metainfoModificationService.deleteEventAction(eventAction, new BasicCallback<Void>()
                        {
                            @Override
                            protected void handleSuccess(Void value)
                            {
                                super.handleSuccess(value);
                                // Both events go on the parent context's bus, and only after the
                                // server confirms the delete. The refresh reloads the list
                                // content, and then the advanced list is told to update its
                                // selection.
                                parentContext.getEventBus()
                                        .fireEvent(new RefreshContentEvent(context.getParentContent()));
                                parentContext.getEventBus().fireEvent(new UpdateAdvlistSelectionEvent());
                            }
                        });
                    }
                });
    }
}
