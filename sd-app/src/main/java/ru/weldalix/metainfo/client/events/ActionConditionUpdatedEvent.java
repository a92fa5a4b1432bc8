/*
 * GWT bus event that carries an updated action condition to registered
 * ActionConditionUpdatedHandler instances. Handlers subscribe with the static type key, and
 * dispatch calls their single callback with this event.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.eventaction.ActionCondition;

public class ActionConditionUpdatedEvent extends GwtEvent<ActionConditionUpdatedHandler>
{
    /**
     * One static key shared by all instances, so handlers registered under getType() receive every
     * such event.
     */
    private static final Type<ActionConditionUpdatedHandler> TYPE = new Type<ActionConditionUpdatedHandler>();
    private ActionCondition actionCondition;

    public static Type<ActionConditionUpdatedHandler> getType()
    {
        return TYPE;
    }

    public ActionConditionUpdatedEvent(ActionCondition condition)
    {
        actionCondition = condition;
    }

    @Override
    public Type<ActionConditionUpdatedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Unchecked cast: the caller picks T, and a mismatched type fails with ClassCastException
     * where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends ActionCondition> T getActionCondition()
    {
        return (T)actionCondition;
    }

    @Override
    protected void dispatch(ActionConditionUpdatedHandler handler)
    {
        handler.onActionConditionUpdated(this);
    }
}
