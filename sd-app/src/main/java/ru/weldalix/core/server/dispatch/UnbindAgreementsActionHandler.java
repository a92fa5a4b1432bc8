/*
 * Handles the dispatch action that discards the results of a possible-approvers request. It passes
 * the action's uuid to the injected service's release method and returns an empty result.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dispatch.UnbindAgreementsAction;

/**
 * Обработчик запроса на сброс результатов запроса согласующих
 * 
 */
@Component
public class UnbindAgreementsActionHandler extends
        TransactionalActionHandler<UnbindAgreementsAction, SimpleResult<Void>>
{
    /**
     * Injected by the container. This handler only calls its release method.
     */
    @Inject
    protected PossibleAgreementsInfoService possibleAgreementsInfoService;

    @Override
    public SimpleResult<Void> executeInTransaction(UnbindAgreementsAction action, ExecutionContext context)
            throws DispatchException
    {
        // The handler adds no check of its own, so what happens for an unknown uuid is up to the
        // service.
        possibleAgreementsInfoService.release(action.getActionUuid());

        // A null payload only signals completion to the client. No data comes back.
        return new SimpleResult<Void>(null);
    }
}
