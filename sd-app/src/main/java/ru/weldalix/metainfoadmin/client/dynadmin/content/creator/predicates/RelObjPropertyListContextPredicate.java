/*
 * Passes a context when its metaclass has at least one attribute whose type code is "object",
 * ignoring case.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Условие применения: существует параметр объект
 *
 */
@Singleton
public class RelObjPropertyListContextPredicate implements UIContextPredicate
{
    /** {@inheritDoc} */
    @Override
    public void isApplicable(UIContext context, AsyncCallback<Boolean> callback)
    {
        // Attributes are scanned in iteration order, and the loop stops at the first match.
        for(Attribute attr : context.getMetainfo().getAttributes())
            if("object".equalsIgnoreCase(attr.getType().getCode()))
            {
                // Returning right after answering keeps the callback from also receiving false
                // below.
                callback.onSuccess(true);
                return;
            }

        // Reached when no attribute matched, including an empty attribute list.
        callback.onSuccess(false);
    }
}
