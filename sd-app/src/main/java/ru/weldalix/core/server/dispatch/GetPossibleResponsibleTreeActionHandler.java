/*
 * Serves GetPossibleResponsibleTreeAction by passing the whole action to
 * PossibleResponsibleTreeInfoService and returning its tree response. The handler holds no logic
 * of its own beyond running that one call inside executeInTransaction.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.responsible.PossibleResponsibleTreeInfoService;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeAction;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeResponse;

/**
 * Хендлер для {@link GetPossibleResponsibleTreeAction}.
 */
@Component
public class GetPossibleResponsibleTreeActionHandler
        extends TransactionalActionHandler<GetPossibleResponsibleTreeAction, GetPossibleResponsibleTreeResponse>
{
    /**
     * Сервис для получения ответственных для дерева на создаваемом объекте
     */
    @Inject
    private PossibleResponsibleTreeInfoService possibleResponsibleTreeInfoService;

    /**
     * The tree response is returned exactly as the service builds it; nothing is added, filtered
     * or checked here, so any change to the tree belongs in the service.
     */
    @Override
    public GetPossibleResponsibleTreeResponse executeInTransaction(GetPossibleResponsibleTreeAction action,
            ExecutionContext context) throws DispatchException
    {
        return possibleResponsibleTreeInfoService.getResponsiblesInfo(action);
    }
}
