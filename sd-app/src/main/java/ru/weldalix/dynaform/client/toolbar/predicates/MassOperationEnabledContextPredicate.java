/*
 * Toolbar predicate that fails only when the parent context is an AdvListToolBarDynaContext whose
 * own parent context is in removed mode. Every other context passes.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.AdvListToolBarDynaContext;

@Singleton
public class MassOperationEnabledContextPredicate
        implements
            Predicate<ActionToolContext>
{

    @Override
    public boolean apply(ActionToolContext input)
    {
        // The instanceof check comes first, so the cast is never applied to another context type.
        if (input.getParentContext() instanceof AdvListToolBarDynaContext
                && ((AdvListToolBarDynaContext)input.getParentContext()).getParentContext()
                        .getMode().isRemoved()) {
            return false;
        }
        return true;
    }
}
