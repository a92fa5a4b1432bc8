/*
 * Carries an action condition and its result callback together with the event action that owns the
 * condition. The condition commands read that owner from here and pass it to the save and delete
 * service calls. cloneIt keeps the owner when the parameter is copied.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Комманд параметр для команд работы с условиями действий
 */
public class ActionConditionCommandParam extends CommandParam<ActionCondition, ActionCondition>
{
    /**
     * Owning event action. It is set only in the constructor and read by getEventAction.
     */
    private EventAction eventAction;
    
    public ActionConditionCommandParam(@Nullable ActionCondition value, AsyncCallback<ActionCondition> callback,
            EventAction eventAction)
    {
        super(value, callback);
        this.eventAction = eventAction;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <V extends FactoryParam<ActionCondition, ActionCondition>> V cloneIt()
    {
        // Rebuilds the same subclass rather than a plain CommandParam, so casts to
        // ActionConditionCommandParam still hold on copies.
        return (V)new ActionConditionCommandParam(getValue(), getCallback(), eventAction);
    }
    
    public EventAction getEventAction()
    {
        return eventAction;
    }

}
