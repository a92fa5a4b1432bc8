/*
 * Deletes a trigger from its scheduler task after a confirmation dialog that names the trigger by
 * its title. onDialogSuccess requires the parameter to be a TriggerCommandParam, because the
 * delete request needs the owning scheduler task as well as the trigger. The service answers with
 * Void, which is adapted to the Trigger-typed callback as null.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;

/**
 * Команда удаления триггера
 */
public class DeleteTriggerCommand extends ObjectCommandImpl<Trigger, Trigger>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    /** Сообщения */
    @Inject
    SchedulerTaskMessages messages;
    @Inject
    protected CommonMessages cmessages;
    /**
     * The logger is named after the runtime class, so any subclass logs under its own name.
     */
    protected final Logger LOG = Logger.getLogger(getClass().getName());

    @Inject
    public DeleteTriggerCommand(@Assisted CommandParam<Trigger, Trigger> param, Dialogs dialogs)
    {
        super(param, dialogs);
    }

    @Override
    public void execute(CommandParam<Trigger, Trigger> param)
    {
        // The parameter's value must be non-null, since both its code and its task code are read
        // before the inherited flow runs.
        LOG.finest("Removing trigger: " + param.getValue().getCode() + " from scheduler task: "
                + param.getValue().getSchTaskCode());
        super.execute(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    @Override
    protected String getDialogMessage(Trigger trigger)
    {
        return cmessages.confirmDeleteQuestion(messages.trigger(), trigger.getTitle());
    }

    @Override
    protected String getDialogTitle()
    {
        return cmessages.confirmDelete();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    @Override
    protected void onDialogSuccess(CommandParam<Trigger, Trigger> param)
    {
        // If a plain CommandParam reaches this point, the cast throws ClassCastException.
        // TriggersPresenter builds TriggerCommandParam objects for its action columns.
        TriggerCommandParam p = (TriggerCommandParam)param;
        metainfoModificationService.deleteTrigger(p.getSchedulerTask(), p.getValue(),
                new CallbackDecorator<Void, Trigger>(param.getCallbackSafe())
                {
                    @Override
                    protected Trigger apply(Void from)
                    {
                        // Deletion yields no trigger, so the caller's callback receives null on
                        // success.
                        return null;
                    }
                });
    }

}
