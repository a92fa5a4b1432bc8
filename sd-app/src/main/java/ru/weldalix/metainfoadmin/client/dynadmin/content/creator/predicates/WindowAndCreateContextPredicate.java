/*
 * Passes contexts that are either the new-entry form or the object card, answering synchronously.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * 
 * 1. Карточка объекта
 * 2. Форма добавления
 * 
 *
 */
@Singleton
public class WindowAndCreateContextPredicate implements UIContextPredicate
{
    /** {@inheritDoc} */
    @Override
    public void isApplicable(UIContext context, AsyncCallback<Boolean> callback)
    {
        // Both flags test the same code, so at most one is true; e.g. "editForm" sets neither and
        // yields false.
        boolean addForm = "newEntryForm".equals(context.getCode());
        boolean objectCard = "__window__".equals(context.getCode());

        callback.onSuccess(addForm || objectCard);
    }
}
