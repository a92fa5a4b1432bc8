/*
 * Serves a form request in a transaction by passing the action's form to the interface service and
 * returning the ComponentDto it builds. The bean is registered under its full class name.
 */
package ru.weldalix.guic.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.guic.server.service.InterfaceService;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.dispatch.GetFormAction;

/**
 * Обработчик действий для формы
 */
@Component("ru.weldalix.guic.server.dispatch.GetFormActionHandler")
public class GetFormActionHandler extends TransactionalActionHandler<GetFormAction, ComponentDto>
{
    @Inject
    private InterfaceService service;

    @Override
    public ComponentDto executeInTransaction(GetFormAction action, ExecutionContext context) throws DispatchException
    {
        return service.getComponent(action.getForm());
    }

}
