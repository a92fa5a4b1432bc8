/*
 * Toolbar predicate that passes when the metaclass of the parent context, which must be a
 * DynaContext, declares an attribute with the code given at construction.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.DynaContext;

public class AttributeEnabledContextPredicate
        implements
            Predicate<ActionToolContext>
{
    private final String attrCode;

    public AttributeEnabledContextPredicate(String attrCode)
    {
        this.attrCode = attrCode;
    }

    @Override
    public boolean apply(ActionToolContext input)
    {
        return ((DynaContext)input.getParentContext()).getMetainfo().hasAttribute(attrCode);
    }
}
