/*
 * Dispatch request that names a scheduler task by its code; the reply wraps a SchedulerTask in a
 * SimpleResult. Only the public constructor sets the code.
 */
package ru.weldalix.metainfo.shared.dispatch2.scheduler;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Выполнить задание в планировщике по шифру
 *
 */
public class RunTaskAction implements Action<SimpleResult<SchedulerTask>>
{
    String taskCode;

    public RunTaskAction(String taskCode)
    {
        this.taskCode = taskCode;
    }

    protected RunTaskAction(){}

    public String getTaskCode()
    {
        return taskCode;
    }
}
