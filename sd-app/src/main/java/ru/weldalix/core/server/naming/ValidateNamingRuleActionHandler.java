/*
 * Validates a naming rule inside a read transaction. The naming service checks the action's rule
 * text against its class FQN and attribute type code. A rejected rule becomes a
 * ClassMetainfoServiceException with a localized message; an accepted one yields the shared empty
 * result.
 */
package ru.weldalix.core.server.naming;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.ValidateNamingRuleAction;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;

/**
 * Обработчик {@link ValidateNamingRuleAction}: неверное правило формирования значения атрибута
 * отклоняется исключением
 */
@Component
public class ValidateNamingRuleActionHandler
        extends TransactionalReadActionHandler<ValidateNamingRuleAction, EmptyResult>
{
    @Inject
    private INamingService namingService;
    @Inject
    private MessageFacade messages;

    @Override
    public EmptyResult executeInTransaction(ValidateNamingRuleAction action, ExecutionContext context)
            throws DispatchException
    {
        // checkRule returning false is the only failure path here; the handler adds no checks of
        // its own.
        if (!namingService.checkRule(action.getFqn(), action.getAttrTypeCode(), action.getRule()))
        {
            // The message key gets the rule text as its argument, so the localized error quotes
            // the rule that was rejected.
            throw new ClassMetainfoServiceException(messages.getMessage("naming.ruleNotValid", action.getRule()));
        }
        // Success carries no data, so the single shared EmptyResult instance is returned instead
        // of a new object.
        return EmptyResult.instance;
    }
}
