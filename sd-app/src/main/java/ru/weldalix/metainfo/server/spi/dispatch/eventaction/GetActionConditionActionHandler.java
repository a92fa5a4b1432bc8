/*
 * Looks up an event action and one of its conditions by code in a read-only transaction. It scans
 * every container stored under "eventAction", takes the first action whose code matches, and then
 * takes that action's first condition with a matching code. If no action matches, both response
 * fields are null. If the action matches but the condition does not, only the condition is null.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetActionConditionAction;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetActionConditionResponse;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;

/**
 * Обработчик получения условия.
 * 
 */
@Component
public class GetActionConditionActionHandler extends
        TransactionalReadActionHandler<GetActionConditionAction, GetActionConditionResponse>
{
    @Inject
    MetaStorageService metaStorage;

    public GetActionConditionActionHandler()
    {
        // Passes the action class to the dispatch superclass, which routes
        // GetActionConditionAction requests to this handler.
        super(GetActionConditionAction.class);
    }

    @Override
    public GetActionConditionResponse executeInTransaction(GetActionConditionAction action,
            ExecutionContext context) throws DispatchException
    {
        // The lookup reads every stored event action and scans them in order, with no index by
        // code.
        Collection<EventActionContainer> containers = metaStorage.get("eventAction");

        EventAction eventAction = null;
        ActionCondition actionCondition = null;

        for(EventActionContainer container : containers)
        {
            if(action.getActionCode().equals(container.getEventAction().getCode()))
            {
                eventAction = container.getEventAction();
                for(ActionCondition cond : eventAction.getConditions())
                {
                    if(action.getConditionCode().equals(cond.getCode()))
                    {
                        actionCondition = cond;
                        break;
                    }
                }
                // The outer loop stops after the first action whose code matches, whether or not a
                // condition was found in it.
                break;
            }
        }

        return new GetActionConditionResponse(eventAction, actionCondition);
    }
}
