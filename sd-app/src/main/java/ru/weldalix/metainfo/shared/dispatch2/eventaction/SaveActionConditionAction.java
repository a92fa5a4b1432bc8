/*
 * Dispatch request that sends an event action together with one condition. Its reply is a
 * GetActionConditionResponse, whose two fields may be null.
 */
package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Сохранить условие к действию.
 *
 */
public class SaveActionConditionAction implements Action<GetActionConditionResponse>
{
    private EventAction eventAction;
    private ActionCondition condition;

    public SaveActionConditionAction(EventAction eventAction, ActionCondition condition)
    {
        this.eventAction = eventAction;
        this.condition = condition;
    }

    /**
     * Protected no-argument form leaves both fields null.
     */
    protected SaveActionConditionAction(){}

    public ActionCondition getCondition()
    {
        return condition;
    }

    public EventAction getEventAction()
    {
        return eventAction;
    }
}
