/*
 * Asks the user to confirm deleting one log record, then sends a delete action for that record's
 * UUID. When the server answers successfully, it closes the dialog and fires a "refresh" command
 * on the event bus given at creation. Only listeners on that local bus, not the global one, see
 * the refresh.
 */
package ru.weldalix.advimport.client.admin.config.card.log;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.shared.dispatch.DeleteObjectsAction;
import ru.weldalix.core.shared.dispatch.DeleteObjectsResponse;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Удаляет лог импорта после подтверждения и посылает "refresh" в локальную шину событий
 */
public class DeleteLogCommand implements ClosureCommand<DtObject>
{
    /**
     * These fields are injected, so they are filled in after the constructor runs; the assisted
     * constructor receives only the bus.
     */
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private Dialogs dialogs;
    @Inject
    private CommonMessages messages;

    private final EventBus localEventBus;

    @AssistedInject
    public DeleteLogCommand(@Assisted EventBus localEventBus)
    {
        this.localEventBus = localEventBus;
    }

    /**
     * The no-argument form does nothing; the command acts only when it is given a log record.
     */
    @Override
    public void execute()
    {
    }

    @Override
    public void execute(final DtObject subject)
    {
        dialogs.question(messages.confirmDelete(),
            messages.confirmDeleteQuestion(messages.log(), subject.getTitle()), new DialogCallback()
            {
                @Override
                protected void onYes(final Dialog dialog)
                {
                    // The set always holds exactly one UUID, the subject's, so each confirmation
                    // deletes a single record.
                    dispatch.execute(new DeleteObjectsAction(Sets.newHashSet(subject.getUUID())),
                        new BasicCallback<DeleteObjectsResponse>()
                        {
                            @Override
                            protected void handleSuccess(DeleteObjectsResponse value)
                            {
                                // The dialog is hidden only inside handleSuccess, so a failed
                                // delete leaves the confirmation dialog on screen.
                                dialog.hide();
                                localEventBus.fireEvent(new PresenterCommandEvent("refresh"));
                            }
                        });
                }
            });
    }

    @Override
    public boolean isPossible(Object subject)
    {
        // Always returns true, for any subject including null, so the command is always offered.
        return true;
    }
}
