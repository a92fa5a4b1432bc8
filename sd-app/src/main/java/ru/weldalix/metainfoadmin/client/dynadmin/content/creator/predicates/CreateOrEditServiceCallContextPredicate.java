/*
 * Passes a context when it is a new-entry or edit form and its metaclass is some class of the
 * service call FQN, answering synchronously.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Singleton;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

@Singleton
public class CreateOrEditServiceCallContextPredicate implements UIContextPredicate
{
    @Override
    public void isApplicable(UIContext context, AsyncCallback<Boolean> callback)
    {
        // Both form codes are compared exactly and case-sensitively.
        callback.onSuccess(
            ("newEntryForm".equals(context.getCode()) || "editForm".equals(context.getCode()))
                && Constants.ServiceCall.FQN.isSomeClass(context.getMetainfo().getFqn()));
    }
}
