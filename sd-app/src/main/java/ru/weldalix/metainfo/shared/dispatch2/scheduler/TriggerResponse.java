/*
 * Result that wraps a trigger and can also carry a scheduler task. The one-argument constructor
 * leaves that task null, so callers of getSchTask must allow for null.
 */
package ru.weldalix.metainfo.shared.dispatch2.scheduler;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

public class TriggerResponse extends SimpleResult<Trigger>
{

    SchedulerTask schTask;

    public TriggerResponse(Trigger value)
    {
        super(value);
    }

    public TriggerResponse(Trigger value, SchedulerTask schTask)
    {
        super(value);
        this.schTask = schTask;
    }

    protected TriggerResponse(){}

    public SchedulerTask getSchTask()
    {
        return schTask;
    }

}
