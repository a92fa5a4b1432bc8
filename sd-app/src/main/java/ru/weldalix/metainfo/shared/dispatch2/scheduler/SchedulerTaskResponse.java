/*
 * Result that wraps one scheduler task; it is the reply type for both SaveSchedulerTaskAction and
 * DeleteTriggerAction.
 */
package ru.weldalix.metainfo.shared.dispatch2.scheduler;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

public class SchedulerTaskResponse extends SimpleResult<SchedulerTask>
{
    public SchedulerTaskResponse(SchedulerTask value)
    {
        super(value);
    }
    protected SchedulerTaskResponse(){}

}
