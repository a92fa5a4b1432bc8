/*
 * Checks a change to a service's set of call cases before it is applied. It first runs the
 * inherited validation, then finds the cases that the new value drops. It asks the operation
 * helper whether any dropped case is still tied to default parameters for this one service object.
 * If so, it throws a ForbidException whose message joins one formatted line per conflict.
 */
package ru.weldalix.core.server.bo.bop;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Операция установки типов запросов услуги с проверкой, что удаляемые типы не используются
 * в параметрах запроса по умолчанию.
 *
 */
@SuppressWarnings("rawtypes")
@Component
public class SetCallCasesOperation extends SetAttrValueOperationWithCheck<SlmService, Collection<ClassFqn>>
{
    /**
     * An instance field rather than a static one, because apply reads the injected messages and
     * metainfoService when validate runs. For example, a result whose call case has the title X
     * and whose metaclass titles are A and B gives a message with the arguments "X" and "A,B".
     */
    private final Function<OperationHelper.DefaultSCParamsServiceCallCaseValidationResult, String> VALIDATION_RESULT_FORMATTER = new Function<OperationHelper.DefaultSCParamsServiceCallCaseValidationResult, String>()
    {

        @Override
        public String apply(OperationHelper.DefaultSCParamsServiceCallCaseValidationResult input)
        {
            return messages.getMessage("SetCallCasesOperation.removedCallCasesInDefaultSCParams", //
                    metainfoService.getMetaClass(input.getCallCase()).getTitle(), //
                    StringUtilities.join(input.getMetaClassTitles(), ","));
        }
    };

    @Inject
    MessageFacade messages;

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<SlmService>> ctx, Collection<ClassFqn> oldValue,
            Collection<ClassFqn> newValue)
    {
        super.validate(ctx, oldValue, newValue);

        // Holds old minus new. With old {A,B,C} and new {B} it holds {A,C}. A null old value means
        // nothing was removed, and a null new value means every old case was removed.
        List<ClassFqn> removedCallCases = Lists.newArrayList();
        if (oldValue != null)
        {
            removedCallCases.addAll(oldValue);
        }
        if (newValue != null)
        {
            removedCallCases.removeAll(newValue);
        }

        // The helper gets only the removed cases and a singleton holding the edited service, and
        // uses the formatter for each conflict it finds.
        List<String> errorMessages = operationHelper.validateDefaultSCParamsServiceCallCaseRelation(removedCallCases, //
                Collections.singleton(ctx.getContext().getObject()), //
                VALIDATION_RESULT_FORMATTER);

        if (errorMessages.isEmpty())
        {
            return;
        }

        // The message key is the exception's code, and initMessage replaces the text with the
        // helper's lines joined by newlines.
        ForbidException fe = new ForbidException("SetCallCasesOperation.removedCallCasesInDefaultSCParams");
        fe.initMessage(StringUtilities.join(errorMessages, "\n"));
        throw fe;
    }
}
