/*
 * Serves a request for one event action by its code. It looks the action up in EventActionService,
 * passes it to the client mapper and wraps that same object in a SimpleResult.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import com.google.common.base.Preconditions;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.spi.serialization.EventActionMappers;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetEventAction;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Обработчик кейс получения мета класса события
 *
 */
@Component
public class GetEventActionHandler
        extends AbstractActionHandler<GetEventAction, SimpleResult<EventAction>>
{
    @Inject
    private EventActionService eventActionService;
    @Inject
    private EventActionMappers.EventActionMapper eventActionMapper;

    @Override
    public SimpleResult<EventAction> execute(GetEventAction action, ExecutionContext context) throws DispatchException
    {
        EventAction eventAction = eventActionService.getEventAction(action.getCode());
        // The mapper's return value is not used, so the object wrapped below is the instance that
        // was looked up.
        eventActionMapper.prepareForClient(eventAction);
        // Guava checkNotNull throws a NullPointerException with this formatted message, naming the
        // requested code, when the lookup gave null.
        Preconditions.checkNotNull(eventAction, "Event action '%s' isn't found", action.getCode());
        return new SimpleResult<EventAction>(eventAction);
    }
}
