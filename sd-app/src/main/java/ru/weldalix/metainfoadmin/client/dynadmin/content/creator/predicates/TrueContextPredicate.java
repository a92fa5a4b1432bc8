/*
 * Accepts every context unconditionally, answering synchronously.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Singleton;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Всегда верное условие для применения
 *
 */
@Singleton
public class TrueContextPredicate implements UIContextPredicate
{
    /** {@inheritDoc} */
    @Override
    public void isApplicable(UIContext context, AsyncCallback<Boolean> callback)
    {
        // The context is never inspected, so any context value gives true.
        callback.onSuccess(true);
    }
}
