/*
 * Dispatch request carrying one scheduler task, answered with an empty result; the task can only
 * be supplied through the constructor.
 */
package ru.weldalix.metainfo.shared.dispatch2.scheduler;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Удаление задания из списка и удаление привязанных триггеров
 *
 */
public class DeleteSchTaskAction implements Action<EmptyResult>
{
    /**
     * Package-private, so classes in this package can read it directly as well as through the
     * getter.
     */
    SchedulerTask schedulerTask;

    public DeleteSchTaskAction(SchedulerTask schedulerTask)
    {
        this.schedulerTask = schedulerTask;
    }

    protected DeleteSchTaskAction(){}

    public SchedulerTask getSchedulerTask()
    {
        return schedulerTask;
    }

}
