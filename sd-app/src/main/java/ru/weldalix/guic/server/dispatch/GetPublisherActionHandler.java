/*
 * Returns the publisher settings for a place, inside a transaction. The place is stored in the
 * parameters holder only for the length of the service call. The finally block clears it even when
 * the call throws, so no place is left set after the request.
 */
package ru.weldalix.guic.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.guic.server.service.InterfaceService;
import ru.weldalix.guic.server.service.UIActionParametersHolder;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.dispatch.GetPublisherAction;

/**
 * Обработчик действия, запрашивающего настроечную метаинформацию издателя.
 */
@Component
public class GetPublisherActionHandler extends TransactionalActionHandler<GetPublisherAction, ComponentDto>
{

    @Inject
    private InterfaceService service;

    @Inject
    private UIActionParametersHolder parameters;

    @Override
    public ComponentDto executeInTransaction(GetPublisherAction action, ExecutionContext context)
            throws DispatchException
    {
        parameters.setPlace(action.getPlace());
        try
        {
            return service.getPublisher(action.getPlace());
        }
        finally
        {
            parameters.setPlace(null);
        }
    }
}
