/*
 * Result that holds the list of event actions returned for GetEventActionsAction.
 */
package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import java.util.List;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class GetEventActionsResponse extends SimpleResult<List<EventAction>>
{
    public GetEventActionsResponse(List<EventAction> value)
    {
        super(value);
    }

    /**
     * Leaves the wrapped list unset.
     */
    protected GetEventActionsResponse()
    {
    }
}
