/*
 * Releases the filtered-tree cache entry for one attribute, parsed from the action's FQN string,
 * and returns an empty SimpleResult.
 */
package ru.weldalix.core.server.dispatch.tree;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.treefilter.IFilteredTreeCache;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dispatch.tree.UnbindFilteredTreeAction;
import ru.weldalix.metainfo.shared.AttributeFqn;

@Component
public class UnbindFilteredTreeActionHandler extends TransactionalActionHandler<UnbindFilteredTreeAction, SimpleResult<Void>>
{

    @Inject
    private IFilteredTreeCache service;

    @Override
    public SimpleResult<Void> executeInTransaction(UnbindFilteredTreeAction action, ExecutionContext context)
            throws DispatchException
    {
        AttributeFqn attributeFqn = AttributeFqn.parse(action.getAttributeFqn());
        // Release is keyed by the attribute alone; unlike the child and selection queries in the
        // other handlers, no properties are passed.
        service.release(attributeFqn);
        return new SimpleResult<Void>(null);
    }
}
