/*
 * Passes only new-entry forms whose metaclass declares an attribute with code "parent", answering
 * synchronously.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Условие применения: заходим на форму добавления; 
 * parent - параметр "вышестоящий объект"
 * 
 *
 */
@Singleton
public class SelectParentContextPredicate implements UIContextPredicate
{
    /** {@inheritDoc} */
    @Override
    public void isApplicable(UIContext context, AsyncCallback<Boolean> callback)
    {
        // The code check is an exact, case-sensitive match against the metaclass attribute codes.
        callback.onSuccess("newEntryForm".equals(context.getCode())
            && context.getMetainfo().getAttributeCodes().contains("parent"));
    }
}
