/*
 * Answers a client request asking whether an attribute may become composite by running
 * CompositeAttrHelper's checks inside a read transaction. A failed check arrives as a
 * ClassMetainfoServiceException, and its message is returned in the response; an empty response
 * means the attribute is allowed.
 */
package ru.weldalix.core.server.templates;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.dispatch2.CheckIfAttributeCanBeCompositeAction;
import ru.weldalix.metainfo.shared.dispatch2.CheckIfAttributeCanBeCompositeResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Хэндлер для проверки можно ли сделать атрибут композитным
 *
 */
@Component
public class CheckIfAttributeCanBeCompositeActionHandler extends TransactionalReadActionHandler<CheckIfAttributeCanBeCompositeAction, CheckIfAttributeCanBeCompositeResponse>
{
    @Inject
    private CompositeAttrHelper compositeAttrHelper;

    @Inject
    private MetainfoService metainfoService;
    
    @Override
    public CheckIfAttributeCanBeCompositeResponse executeInTransaction(CheckIfAttributeCanBeCompositeAction action, ExecutionContext executionContext)
            throws DispatchException
    {
        try
        {
            Attribute attribute = metainfoService.getAttribute(new AttributeFqn(action.getFqn(), action.getAttrCode()));
            // Rejects the attribute if a composite attribute in its class or in any descendant
            // uses it in its template.
            compositeAttrHelper.checkIfAttrIsUsedByAnotherCompositeAttr(attribute);
            // Composite attributes elsewhere that reach this class through object or aggregate
            // links also depend on its title, so for title those are checked too.
            if ("title".equals(action.getAttrCode()))
            {
                compositeAttrHelper.checkIfTitleIsUsedInAnotherCompositeAttrs(action.getFqn());
            }
        }
        catch(ClassMetainfoServiceException e)
        {
            // Only this exception becomes a message; other exceptions propagate to the dispatcher.
            return new CheckIfAttributeCanBeCompositeResponse(e.getMessage());
        }
        
        return new CheckIfAttributeCanBeCompositeResponse();
    }
}
