/*
 * Returns how many event actions match the criteria filters, without sorting or paging. It loads
 * all actions from EventActionService and hands filtering to
 * GetEventActionListActionHandler.filter. That way this count uses the same predicate as the list
 * handler's pages.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetEventActionListCountAction;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Обработчик кейс получения количества событий
 *
 */
@Component
public class GetEventActionListCountActionHandler
        extends TransactionalActionHandler<GetEventActionListCountAction, SimpleResult<Integer>>
{
    @Inject
    private EventActionService eventActionsService;

    @Inject
    private GetEventActionListActionHandler handler;

    @Override
    public SimpleResult<Integer> executeInTransaction(GetEventActionListCountAction action, ExecutionContext context)
            throws DispatchException
    {
    	  // Copies the service collection for the shared filter, which builds and returns its own
    	  // result list.
    	  List<EventAction> eventActions = Lists.newArrayList(eventActionsService.getEventActions());

          // фильтруем исходный список на основе критериев
          eventActions = handler.filter(eventActions, action.getCriteria());
          
        // No paging is applied here, so the result is the full number of matches.
        return new SimpleResult<Integer>(eventActions.size());
    }
}
