/*
 * Builds the predicate list that decides when the edit-object toolbar action applies in a context:
 * whatever the marker-based superclass returns, plus the mass-operation predicate at the end.
 */
package ru.weldalix.dynaform.client.toolbar.single.editobject;

import com.google.common.base.Predicate;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.ContextCheckersByMarker;
import ru.weldalix.dynaform.client.toolbar.predicates.MassOperationEnabledContextPredicate;

public class ContextCheckersEditObject extends ContextCheckersByMarker<ToolBarActionEditObject>
{
    @Inject
    MassOperationEnabledContextPredicate massOpsPredicate;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        // The list returned by the superclass is changed in place, so it must accept additions.
        List<Predicate<ActionToolContext>> result = super.get();
        result.add(massOpsPredicate);
        return result;
    }
}
