/*
 * Forbids removing services from an object while default service call parameters still use them.
 * validate computes the removed services and passes them, with the object cast to an agreement, to
 * the operation helper. Each validation result is turned into text through
 * VALIDATION_RESULT_FORMATTER, and any text at all aborts the operation with a ForbidException.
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
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Операция установки услуг объекта
 */
@Component
public class SetServicesOperation<T extends IUUIDIdentifiable & IHasMetaInfo> extends SetBackLinksAttrValueOperation<T>
{
    /**
     * Builds one line per result from the service title and its metaclass titles joined by commas;
     * messages is read only when apply runs, so the injected field is already set even though this
     * initializer runs before injection.
     */
    private final Function<OperationHelper.DefaultSCParamsAgreementServiceValidationResult, String> VALIDATION_RESULT_FORMATTER
            = new Function<OperationHelper.DefaultSCParamsAgreementServiceValidationResult, String>()
    {
        @Override
        public String apply(OperationHelper.DefaultSCParamsAgreementServiceValidationResult input)
        {
            return messages.getMessage("SetServicesOperation.removedServicesInDefaultSCParams",
                    input.getService().getTitle(), StringUtilities.join(input.getMetaClassTitles(), ","));
        }
    };

    @Inject
    MessageFacade messages;

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<T>> ctx, Collection<T> oldValue,
            Collection<T> newValue)
    {
        super.validate(ctx, oldValue, newValue);

        // Removed services are old minus new: old {A, B, C} and new {B} give {A, C}; a null new
        // value counts every old service as removed.
        Set<T> removedServices = Sets.newHashSet(oldValue);
        if (newValue != null)
            removedServices.removeAll(newValue);

        List<String> errorMessages = operationHelper
            .validateDefaultSCParamsAgreementServiceRelation(Collections.singleton((ru.weldalix.core.server.bo.agreement.Agreement)ctx.getContext().getObject()),
                    (Collection<SlmService>)(Collection)removedServices, VALIDATION_RESULT_FORMATTER);
        if (errorMessages.isEmpty())
            return;

        ForbidException fe = new ForbidException("SetServicesOperation.removedServicesInDefaultSCParams");
        // All messages, joined by line breaks, become the exception text.
        fe.initMessage(StringUtilities.join(errorMessages, "\n"));
        throw fe;
    }
}
