/*
 * Passes every context except the object card, answering synchronously through the callback.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Singleton;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Условие применения: не карточка объекта
 *
 */
@Singleton
public class NotWindowContextPredicate implements UIContextPredicate
{
    /** {@inheritDoc} */
    @Override
    public void isApplicable(UIContext context, AsyncCallback<Boolean> callback)
    {
        // A null code is not equal to "__window__", so it yields true.
        callback.onSuccess(!"__window__".equals(context.getCode()));
    }
}
