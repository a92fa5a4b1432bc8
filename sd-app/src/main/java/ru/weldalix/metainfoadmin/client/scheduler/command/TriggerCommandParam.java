/*
 * Command parameter for trigger commands. Besides the trigger and its callback, it carries the
 * scheduler task that owns the trigger, either as the full task or as just its code.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

public class TriggerCommandParam extends CommandParam<Trigger, Trigger>
{
    private SchedulerTask schedulerTask;
    private String schedulerTaskCode;

    public TriggerCommandParam(@Nullable Trigger value, AsyncCallback<Trigger> callback, SchedulerTask schedulerTask)
    {
        super(value, callback);
        this.schedulerTask = schedulerTask;
        // The task must not be null here, because its code is read immediately.
        this.schedulerTaskCode = schedulerTask.getCode();
    }

    public TriggerCommandParam(Trigger value, AsyncCallback<Trigger> callback, String schedulerTaskCode)
    {
        super(value, callback);
        this.schedulerTaskCode = schedulerTaskCode;
    }

    @Override
    public <V extends FactoryParam<Trigger, Trigger>> V cloneIt()
    {
        // Cloning picks the constructor that matches how this parameter was built. A clone of a
        // task-built parameter keeps the task, and a clone of a code-built one keeps a null task.
        if(null == schedulerTask)
        {
            return (V)new TriggerCommandParam(getValue(), getCallback(), getSchedulerTaskCode());
        }
        else
        {
            return (V)new TriggerCommandParam(getValue(), getCallback(), schedulerTask);
        }
    }

    public SchedulerTask getSchedulerTask()
    {
        return schedulerTask;
    }

    public String getSchedulerTaskCode()
    {
        return schedulerTaskCode;
    }
}
