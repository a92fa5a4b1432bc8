/*
 * Result that holds the list of triggers returned for GetTriggersAction.
 */
package ru.weldalix.metainfo.shared.dispatch2.scheduler;

import java.util.List;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Ответ на
 * {@link GetTriggersAction#GetTriggersAction(java.util.Collection)}
 * 
 * @see GetTriggersAction
 */
public class GetTriggersResponse extends SimpleResult<List<Trigger>>
{
    public GetTriggersResponse(List<Trigger> value)
    {
        super(value);
    }

    /**
     * Leaves the wrapped list unset.
     */
    protected GetTriggersResponse()
    {
    }
}
