/*
 * Returns the core root node of a filtered tree. It parses the attribute FQN string from the
 * action and reads the root from IFilteredTreeCache with the action's properties.
 */
package ru.weldalix.core.server.dispatch.tree;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.treefilter.IFilteredTreeCache;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dispatch.tree.GetFilteredCoreRootAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.AttributeFqn;

@Component
public class GetFilteredCoreRootActionHandler extends TransactionalActionHandler<GetFilteredCoreRootAction, GetDtObjectResponse>
{
    @Inject
    private IFilteredTreeCache cache;

    @Override
    public GetDtObjectResponse executeInTransaction(GetFilteredCoreRootAction action, ExecutionContext context)
            throws DispatchException
    {
        // The attribute FQN arrives as a string and must be parseable by AttributeFqn.parse.
        AttributeFqn attributeFqn = AttributeFqn.parse(action.getAttributeFqn());
        // The cached root is returned as is, wrapped in a GetDtObjectResponse.
        DtObject coreRoot = cache.getCoreRoot(attributeFqn, action.getProperties());
        return new GetDtObjectResponse(coreRoot);
    }
}
