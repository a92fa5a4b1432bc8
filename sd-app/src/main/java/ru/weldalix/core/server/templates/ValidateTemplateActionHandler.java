/*
 * Checks an attribute template against a metaclass and reports the result in the response rather
 * than throwing. CompositeAttrHelper.validateTemplate does the check. A
 * ClassMetainfoServiceException becomes an error message in the response, and success yields an
 * empty response.
 */
package ru.weldalix.core.server.templates;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.shared.dispatch2.ValidateTemplateAction;
import ru.weldalix.metainfo.shared.dispatch2.ValidateTemplateResponse;

/**
 * Обработчик действия {@link ru.weldalix.metainfo.shared.dispatch2.ValidateTemplateAction}
 */
@Component
public class ValidateTemplateActionHandler
        extends
        TransactionalActionHandler<ValidateTemplateAction, ValidateTemplateResponse>
{
    @Inject
    private CompositeAttrHelper templateUtils;

    @Override
    public ValidateTemplateResponse executeInTransaction(ValidateTemplateAction action,
            ExecutionContext context) throws DispatchException
    {
        try
        {
            templateUtils.validateTemplate(action.getMetaClass(), action.getAttrCode(),
                    action.getTemplate());
        }
        catch(ClassMetainfoServiceException e)
        {
            // Only this exception type becomes a message; any other exception propagates out of
            // the handler.
            return new ValidateTemplateResponse(e.getMessage());
        }
        return new ValidateTemplateResponse();
    }
    
}
