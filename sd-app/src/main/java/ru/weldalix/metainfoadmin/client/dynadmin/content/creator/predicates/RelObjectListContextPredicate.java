/*
 * Passes only object card contexts whose metaclass has an attribute with a type code in
 * LINK_ATTRIBUTE_TYPES, answering synchronously.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.common.collect.Iterables;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Условие применения: 
 * - карточка объекта
 * - есть атрибуты одного из ссылочных типов
 *
 */
@Singleton
public class RelObjectListContextPredicate implements UIContextPredicate
{
    /** {@inheritDoc} */
    @Override
    public void isApplicable(UIContext context, AsyncCallback<Boolean> callback)
    {
        // Non-card contexts are rejected before any attribute is examined.
        if(!"__window__".equals(context.getCode()))
        {
            callback.onSuccess(false);
            return;
        }
        // Iterables.any stops at the first attribute accepted by the type-code filter and is false
        // for an empty attribute collection.
        boolean hasLinkAttrType = Iterables.any(
            context.getMetainfo().getAttributes(),
            AttributeFilters.inTypeCodes(Constants.LINK_ATTRIBUTE_TYPES));

        callback.onSuccess(hasLinkAttrType);
    }
}
