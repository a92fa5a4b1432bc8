/*
 * Serves a GetNamingHelpAction inside a read transaction. The action's class FQN and attribute
 * type code go to the naming service, and the help text of the info it returns is wrapped in the
 * response.
 */
package ru.weldalix.core.server.naming;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.GetNamingHelpAction;
import ru.weldalix.core.shared.dispatch.GetNamingHelpResponse;

/**
 * Обработчик {@link GetNamingHelpAction}: подсказка по правилу формирования значения атрибута
 * класса
 */
@Component
public class GetNamingHelpActionHandler
        extends TransactionalReadActionHandler<GetNamingHelpAction, GetNamingHelpResponse>
{
    @Inject
    private INamingService namingService;

    @Override
    public GetNamingHelpResponse executeInTransaction(GetNamingHelpAction action, ExecutionContext context)
            throws DispatchException
    {
        // Only the FQN and attribute type code select the help; the action carries no rule text
        // here, so the help describes the available templates rather than checking a rule.
        return new GetNamingHelpResponse(namingService.getInfo(action.getFqn(), action.getAttrTypeCode())
                .getNamingHelp());
    }
}
