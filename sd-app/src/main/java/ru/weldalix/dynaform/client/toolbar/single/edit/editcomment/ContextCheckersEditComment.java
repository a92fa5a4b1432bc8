/*
 * Builds the list of context checks for the edit-comment toolbar action: the marker-based checks
 * inherited from the parent checker come first, then the mass-operation check.
 */
package ru.weldalix.dynaform.client.toolbar.single.edit.editcomment;

import com.google.common.base.Predicate;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.ContextCheckersByMarker;
import ru.weldalix.dynaform.client.toolbar.predicates.MassOperationEnabledContextPredicate;

/**
 * Набор предикатов для комментариев: {@link ContextCheckersByMarker} и
 * {@link MassOperationEnabledContextPredicate}.
 *
 */
public class ContextCheckersEditComment extends ContextCheckersByMarker<ToolBarActionEditComment>
{
    @Inject
    MassOperationEnabledContextPredicate massOpsPredicate;

    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        List<Predicate<ActionToolContext>> result = super.get();
        // The check is added to whatever list the parent returns, so that list must accept
        // additions, and the mass-operation check always ends up last.
        result.add(massOpsPredicate);
        return result;
    }
}
