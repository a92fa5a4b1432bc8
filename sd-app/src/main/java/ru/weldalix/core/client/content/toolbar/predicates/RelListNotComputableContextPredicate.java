/*
 * Filters toolbar actions by their parent content: content that is not a RelObjectList passes,
 * while a RelObjectList passes only if the first attribute of its chain is not computable in the
 * parent context's metainfo.
 */
package ru.weldalix.core.client.content.toolbar.predicates;

import com.google.common.base.Predicate;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.metainfo.shared.ui.RelObjectList;

@Singleton
public class RelListNotComputableContextPredicate implements Predicate<ActionToolContext>
{
    @Override
    public boolean apply(ActionToolContext input)
    {
        if(!(input.getParentContent() instanceof RelObjectList))
        {
            // for not related objects lists
            return true;
        }
        else
        {
            RelObjectList list = (RelObjectList)input.getParentContent();
            // Only the head of the attribute chain is checked, so the chain must hold at least one
            // element.
            String attribute = list.getAttributesChain().iterator().next().getAttrCode();
            return !input.getParentContext().getMetainfo().getAttribute(attribute).isComputable();
        }
    }

}
