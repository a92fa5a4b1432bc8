/*
 * Handles the dispatch action that discards the results of a possible-responsible request. The
 * action's isList flag chooses between the list-based and the tree-based service, both of the
 * common abstract service type. The chosen service releases the action's uuid, and an empty result
 * is returned.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.responsible.AbstractPossibleResponsibleInfoService;
import ru.weldalix.core.server.responsible.PossibleResponsibleListInfoServiceImpl;
import ru.weldalix.core.server.responsible.PossibleResponsibleTreeInfoServiceImpl;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dispatch.UnbindResponsibleAction;

/**
 * Обработчик запроса на сброс результатов запроса ответственного
 * 
 */
@Component
public class UnbindResponsibleActionHandler extends
        AbstractActionHandler<UnbindResponsibleAction, SimpleResult<Void>>
{
    /**
     * Service used when the action's isList flag is true.
     */
    @Inject
    private PossibleResponsibleListInfoServiceImpl list;

    /**
     * Service used when the action's isList flag is false.
     */
    @Inject
    private PossibleResponsibleTreeInfoServiceImpl tree;

    @Override
    public SimpleResult<Void> execute(UnbindResponsibleAction action, ExecutionContext context)
            throws DispatchException
    {
        // Both services share release from the abstract type, so the call below is the same
        // whichever one the flag selects.
        AbstractPossibleResponsibleInfoService service = action.isList() ? list : tree;
        service.release(action.getActionUuid());

        // A null payload only signals completion. No data comes back.
        return new SimpleResult<Void>(null);
    }
}
