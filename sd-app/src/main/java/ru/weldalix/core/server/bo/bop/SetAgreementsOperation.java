/*
 * Validates a change of a service's agreement collection. Agreements present in the old value but
 * missing from the new one are passed, together with this service, to
 * OperationHelper.validateDefaultSCParamsAgreementServiceRelation. Each problem found becomes one
 * line through VALIDATION_RESULT_FORMATTER. If any lines exist, they are joined into a
 * ForbidException.
 */
package ru.weldalix.core.server.bo.bop;

import com.google.common.base.Function;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Операция изменения контрактов услуги с проверкой параметров заявки по умолчанию при удалении контрактов
 */
@Component
public class SetAgreementsOperation extends SetAttrValueOperationWithCheck<SlmService, Collection<Agreement>>
{
    /**
     * An instance field rather than a static one, because it reads the injected messages field
     * when applied. Each result becomes a message naming the agreement and a comma-separated list
     * of metaclass titles.
     */
    private final Function<OperationHelper.DefaultSCParamsAgreementServiceValidationResult, String> VALIDATION_RESULT_FORMATTER = new Function<OperationHelper.DefaultSCParamsAgreementServiceValidationResult, String>()
    {
        @Override
        public String apply(OperationHelper.DefaultSCParamsAgreementServiceValidationResult input)
        {
            return messages.getMessage("SetAggrementsOperation.removedAgreementsInDefaultSCParams",
                    input.getAgreement().getTitle(), StringUtilities.join(input.getMetaClassTitles(), ","));
        }
    };
    
    @Inject
    MessageFacade messages;
    
    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<SlmService>> ctx,
            Collection<Agreement> oldValue, Collection<Agreement> newValue)
    {
        super.validate(ctx, oldValue, newValue);
        
        // The removed set is old minus new. For example, old {A, B, C} and new {B} give removed
        // {A, C}. A null new value counts every old agreement as removed, and agreements that were
        // only added are never checked.
        Set<Agreement> removedAgreements = Sets.newHashSet(oldValue);
        if(newValue != null)
        {
            removedAgreements.removeAll(newValue);
        }
        List<String> errorMessages = operationHelper.validateDefaultSCParamsAgreementServiceRelation(
                removedAgreements, Collections.singleton(ctx.getContext().getObject()), VALIDATION_RESULT_FORMATTER);
        if(errorMessages.isEmpty())
        {
            return;
        }
        
        ForbidException fe = new ForbidException("SetAgreementsOperation.removedAgreementsInDefaultSCParams");
        // The messages are joined with newlines, so every removed agreement that breaks the rule
        // is reported in one error.
        fe.initMessage(StringUtilities.join(errorMessages, "\n"));
        throw fe;
    }
}
