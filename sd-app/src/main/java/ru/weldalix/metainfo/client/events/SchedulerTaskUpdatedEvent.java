/*
 * GWT bus event carrying an updated SchedulerTask to SchedulerTaskUpdatedHandler subscribers. It
 * follows the same static-key registration as the other events here.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

public class SchedulerTaskUpdatedEvent extends GwtEvent<SchedulerTaskUpdatedHandler>
{
    private static final Type<SchedulerTaskUpdatedHandler> TYPE = new Type<SchedulerTaskUpdatedHandler>();
    private SchedulerTask task;

    public static Type<SchedulerTaskUpdatedHandler> getType()
    {
        return TYPE;
    }

    public SchedulerTaskUpdatedEvent(SchedulerTask task)
    {
        this.task = task;
    }

    @Override
    public Type<SchedulerTaskUpdatedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Unchecked cast: the caller picks subtype T, and a wrong choice fails with ClassCastException
     * at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends SchedulerTask> T getSchedulerTask()
    {
        return (T)task;
    }

    @Override
    protected void dispatch(SchedulerTaskUpdatedHandler handler)
    {
        // Called by the event bus once for each registered handler.
        handler.onSchedulerTaskUpdated(this);
    }
}
