/*
 * Result that holds the list of scheduler tasks sent back for GetSchedulerTasksAction.
 */
package ru.weldalix.metainfo.shared.dispatch2.scheduler;

import java.util.List;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Ответ на
 * {@link GetSchedulerTasksAction#GetSchedulerTasksAction(com.google.common.base.Predicate[])}
 * 
 * @see GetSchedulerTasksAction
 */
public class GetSchedulerTasksResponse extends SimpleResult<List<SchedulerTask>>
{
    public GetSchedulerTasksResponse(List<SchedulerTask> value)
    {
        super(value);
    }

    /**
     * Leaves the wrapped list unset.
     */
    protected GetSchedulerTasksResponse()
    {
    }
}
