/*
 * Handles a reset of a filtered tree by parsing the attribute FQN from the action and calling
 * FilteredTreeUserService.updateUserTimestamp for it. It returns an empty SimpleResult.
 */
package ru.weldalix.core.server.dispatch.tree;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.treefilter.FilteredTreeUserService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dispatch.tree.ResetFilteredTreeAction;
import ru.weldalix.metainfo.shared.AttributeFqn;

@Component
public class ResetFilteredTreeActionHandler extends TransactionalActionHandler<ResetFilteredTreeAction, SimpleResult<Void>>
{

    @Inject
    private FilteredTreeUserService userTree;

    @Override
    public SimpleResult<Void> executeInTransaction(ResetFilteredTreeAction action, ExecutionContext context)
            throws DispatchException
    {
        AttributeFqn attributeFqn = AttributeFqn.parse(action.getAttributeFqn());
        // Nothing is read from or written to IFilteredTreeCache here; the timestamp update is the
        // handler's only effect.
        userTree.updateUserTimestamp(attributeFqn);
        return new SimpleResult<Void>(null);
    }
}
