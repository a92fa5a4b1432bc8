/*
 * Dispatch request carrying one trigger; its reply is a TriggerResponse, which can also carry a
 * scheduler task.
 */
package ru.weldalix.metainfo.shared.dispatch2.scheduler;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.scheduler.Trigger;

public class SaveTriggerAction implements Action<TriggerResponse>
{
    Trigger trigger;

    public SaveTriggerAction(Trigger trigger)
    {
        this.trigger = trigger;
    }

    protected SaveTriggerAction()
    {
    }

    public Trigger getTrigger()
    {
        return trigger;
    }
}
