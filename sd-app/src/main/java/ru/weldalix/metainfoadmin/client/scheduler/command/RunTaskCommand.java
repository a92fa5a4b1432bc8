/*
 * Runs a scheduler task on demand after a confirmation dialog, by sending a RunTaskAction through
 * the dispatch service. The dialog text depends on whether the task has at least one enabled
 * trigger. While a request for a task code is outstanding, isPossible reports the command as
 * unavailable for any object with that code. The code is cleared when the request succeeds or
 * fails, and the task returned by the action goes to the parameter's callback.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.common.collect.Lists;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.RunTaskAction;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Команда запуска расписания
 */
public class RunTaskCommand extends SchTaskObjectCommandImpl<SchedulerTask>
{
    @Inject
    I18nUtil i18nUtil;
    @Inject
    DispatchAsync dispatch;
    /**
     * Holds the codes of tasks with a run request still in flight, for this command instance only.
     * An entry is removed when the request completes, whether it succeeds or fails.
     */
    List<String> running = Lists.newArrayList();

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.startIcon();
    }

    @Inject
    public RunTaskCommand(@Assisted CommandParam<SchedulerTask, SchedulerTask> param, Dialogs dialogs)
    {
        super(param, dialogs);
    }

    @Override
    protected String getDialogMessage(SchedulerTask schTask)
    {
        // For example, a task with triggers [off, on] gets confirmRunQuestion, while a task with
        // no triggers or with all triggers off gets confirmRunQuestion2.
        return hasSwichedOnTriggers(schTask) ? messages.confirmRunQuestion(i18nUtil.getLocalizedTitle(schTask))
                : messages.confirmRunQuestion2(i18nUtil.getLocalizedTitle(schTask));
    }

    private boolean hasSwichedOnTriggers(SchedulerTask schTask)
    {
        // The loop returns at the first enabled trigger; an empty trigger list gives false.
        for(Trigger t: schTask.getTrigger())
        {
            if (t.isEnabled())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getDialogTitle()
    {
        return cmessages.confirmRun();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "run";
    }

    @Override
    protected void onDialogSuccess(CommandParam<SchedulerTask, SchedulerTask> param)
    {
        String taskCode = param.getValue().getCode();
        // The code is added before the request is dispatched, so the command becomes unavailable
        // at once. If the same code is added twice, each removal drops only one entry.
        running.add(taskCode);
        dispatch.execute(new RunTaskAction(taskCode),
                new SimpleResultCallbackDecorator<SchedulerTask>(new BasicCallback<>())
                {
                    @Override
                    public void onSuccess(SimpleResult<SchedulerTask> result)
                    {
                        running.remove(taskCode);
                        param.getCallback().onSuccess(result.get());
                    }

                    @Override
                    public void onFailure(Throwable caught)
                    {
                        running.remove(taskCode);
                        param.getCallback().onFailure(caught);
                    }
                });
    }

    @Override
    public boolean isPossible(Object input)
    {
        // The input must implement HasCode. The check compares codes only, so any object carrying
        // the code of a running task is blocked.
        return !running.contains(((HasCode)input).getCode());
    }

}
