/*
 * Passes only the new-entry form whose metaclass counts as a service call class, answering
 * synchronously.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Singleton;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

@Singleton
public class CreateServiceCallContextPredicate implements UIContextPredicate
{
    @Override
    public void isApplicable(UIContext context, AsyncCallback<Boolean> callback)
    {
        // Short-circuit: the metaclass is not read for other form codes.
        callback.onSuccess("newEntryForm".equals(context.getCode())
            && Constants.ServiceCall.FQN.isSomeClass(context.getMetainfo().getFqn()));
    }
}
