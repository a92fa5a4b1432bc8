/*
 * Toolbar predicate that fails only when the parent context is an ObjectListDynaContext in removed
 * mode. Other context types pass without any mode check.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;

/**
 * Не разрешает применение, если мы в режиме удаленных элементов списка
 */
@Singleton
public class ObjectListNotRemovedPredicate
        implements
            Predicate<ActionToolContext>
{
    @Override
    public boolean apply(ActionToolContext input)
    {
        // Testing the type first keeps the cast from being applied to other context kinds.
        if (input.getParentContext() instanceof ObjectListDynaContext
                && ((ObjectListDynaContext)input.getParentContext()).getMode().isRemoved()) {
            return false;
        }
        return true;
    }
}
