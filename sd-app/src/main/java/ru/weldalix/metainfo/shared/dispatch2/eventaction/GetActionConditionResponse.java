/*
 * Result that pairs an event action with one action condition. Either value may be null, and the
 * CheckForNull marks tell callers to test each before use. It is the reply type of both
 * GetActionConditionAction and SaveActionConditionAction.
 */
package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class GetActionConditionResponse implements Result
{
    @CheckForNull
    private EventAction eventAction;
    @CheckForNull
    private ActionCondition actionCondition;

    public GetActionConditionResponse(@Nullable EventAction eventAction, @Nullable ActionCondition actionCondition)
    {
        this.eventAction = eventAction;
        this.actionCondition = actionCondition;
    }

    /**
     * Protected no-argument form leaves both values null.
     */
    protected GetActionConditionResponse(){}

    @CheckForNull
    public ActionCondition getActionCondition()
    {
        return actionCondition;
    }

    @CheckForNull
    public EventAction getEventAction()
    {
        return eventAction;
    }
}
