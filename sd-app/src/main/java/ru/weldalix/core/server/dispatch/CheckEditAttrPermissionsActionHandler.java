/*
 * Checks, within a read-only transaction, whether the given attribute of an object may be edited,
 * and returns an empty result.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.shared.dispatch.CheckEditAttrPermissionsAction;
import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Обработчик, проверяющий доступность редактирования определенного атрибута.
 */
@Component
public class CheckEditAttrPermissionsActionHandler extends
        TransactionalReadActionHandler<CheckEditAttrPermissionsAction, EmptyResult>
{
    @Inject
    AuthorizationService service;

    @Override
    public EmptyResult executeInTransaction(CheckEditAttrPermissionsAction action, ExecutionContext context)
            throws DispatchException
    {
        // An empty result is returned only after checkEditAttrPermission returns normally. Any
        // exception it throws passes to the caller, and that is how a failed check reaches the
        // client.
        service.checkEditAttrPermission(action.getObject(), action.getAttribute());
        return new EmptyResult();
    }

}
