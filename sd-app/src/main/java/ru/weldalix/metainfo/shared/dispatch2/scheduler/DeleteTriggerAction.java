/*
 * Dispatch request carrying one trigger; its reply is a SchedulerTaskResponse, so the answer holds
 * a scheduler task rather than the trigger.
 */
package ru.weldalix.metainfo.shared.dispatch2.scheduler;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.scheduler.Trigger;

public class DeleteTriggerAction implements Action<SchedulerTaskResponse >
{
    Trigger trigger;

    public DeleteTriggerAction(Trigger trigger)
    {
        this.trigger = trigger;
    }
    protected DeleteTriggerAction(){}

    public Trigger getTrigger()
    {
        return trigger;
    }
}
