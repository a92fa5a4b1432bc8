/*
 * Base for commands that open a form presenter and save the scheduler task the form produces.
 * Subclasses choose the presenter. onExecute sends the form's result to saveSchedulerTask with the
 * given callback, so that callback receives the result of the save. AddSchTaskCommand wraps this
 * callback so it can navigate afterwards.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Стандартная реализация команды, открывающей форму и создающей/перезаписывающей существующее
 * расписание.
 */
public abstract class SchTaskPresenterCommandBase
        extends PresenterCommandImpl<SchedulerTask, SchedulerTask, SchedulerTask>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    public SchTaskPresenterCommandBase(CommandParam<SchedulerTask, SchedulerTask> param)
    {
        super(param);
    }

    @Override
    public void onExecute(SchedulerTask result,
            CallbackDecorator<SchedulerTask, SchedulerTask> callback)
    {
        metainfoModificationService.saveSchedulerTask(result, callback);
    }
}
