/*
 * Dispatch request carrying one scheduler task, answered with a SchedulerTaskResponse that wraps a
 * scheduler task.
 */
package ru.weldalix.metainfo.shared.dispatch2.scheduler;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Сохранить задание в списоке и в планировщике
 *
 */
public class SaveSchedulerTaskAction implements Action<SchedulerTaskResponse>
{
    SchedulerTask schedulerTask;

    public SaveSchedulerTaskAction(SchedulerTask schedulerTask)
    {
        this.schedulerTask = schedulerTask;
    }

    /**
     * Protected no-argument form leaves the task null.
     */
    protected SaveSchedulerTaskAction()
    {
    }

    public SchedulerTask getSchedulerTask()
    {
        return schedulerTask;
    }
}
