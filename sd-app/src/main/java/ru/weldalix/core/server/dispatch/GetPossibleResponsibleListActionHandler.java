/*
 * Serves GetPossibleResponsibleListAction by passing the whole action to
 * PossibleResponsibleListInfoService and returning its list response. The handler holds no logic
 * of its own beyond running that one call inside executeInTransaction.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.responsible.PossibleResponsibleListInfoService;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleListAction;

/**
 * Хендлер для {@link GetPossibleResponsibleListAction}.
 */
@Component
public class GetPossibleResponsibleListActionHandler extends
        TransactionalActionHandler<GetPossibleResponsibleListAction, GetDtObjectListResponse>
{
    /**
     * Сервис для получения ответственных на создаваемом объекте
     */
    @Inject
    private PossibleResponsibleListInfoService possibleResponsiblesInfoService;

    /**
     * The response is returned exactly as the service builds it; nothing is added, filtered or
     * checked here, so any change to the list belongs in the service.
     */
    @Override
    public GetDtObjectListResponse executeInTransaction(GetPossibleResponsibleListAction action, ExecutionContext context)
            throws DispatchException
    {
        return possibleResponsiblesInfoService.getResponsiblesInfo(action);
    }

}
