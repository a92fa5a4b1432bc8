/*
 * Deletes a scheduler task once the user confirms a dialog that names the task by its localized
 * title. execute logs the task code and then hands over to the inherited dialog flow.
 * onDialogSuccess sends the delete request, and its Void result goes to the parameter's safe
 * callback.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Команда удаления расписания
 */
public class DeleteSchTaskCommand extends SchTaskObjectCommandImpl<Void>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;
    @Inject
    I18nUtil i18nUtil;

    @Inject
    public DeleteSchTaskCommand(@Assisted CommandParam<SchedulerTask, Void> param, Dialogs dialogs)
    {
        super(param, dialogs);
    }

    @Override
    public void execute(CommandParam<SchedulerTask, Void> param)
    {
        // Logged at FINEST level, so the message appears only when that level is enabled for this
        // class's logger. The parameter's value must be non-null here.
        LOG.finest("Removing schedulerTask: " + param.getValue().getCode());
        super.execute(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    @Override
    protected String getDialogMessage(SchedulerTask schTask)
    {
        // The question combines the scheduler message naming the kind of entity with the task's
        // localized title.
        return cmessages.confirmDeleteQuestion(messages.theSchedulerTask(), i18nUtil.getLocalizedTitle(schTask));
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
    protected void onDialogSuccess(CommandParam<SchedulerTask, Void> param)
    {
        metainfoModificationService.deleteSchedulerTask(param.getValue(), param.getCallbackSafe());
    }

}
