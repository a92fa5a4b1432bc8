/*
 * Checks that a date field lies after the server's current date. The synchronous check always
 * passes. The asynchronous one fetches the current date through the dispatch service and adds a
 * message to the callback when the field is earlier.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import java.util.Date;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateAction;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateResponse;

/**
 * Валидатор проверяющий, находится ли время в поле после текущего
 *
 */
@Singleton
public class AfterCurrentDateValidator implements Validator<Date>
{
    @Inject
    ValidationMessages messages;
    @Inject
    CoreGinjector injector;

    @Inject
    DispatchAsync service;

    public DispatchAsync getService()
    {
        return service;
    }

    @Override
    public boolean validate(final HasValueOrThrow<Date> hasValue, final HasValidationCallback c)
    {
        // Returns true without checking; the actual comparison happens only in validateAsync.
        return true;
    }

    @Override
    public void validateAsync(final HasValueOrThrow<Date> hasValue, final HasValidationCallback c)
    {
        GetCurrentDateAction action = new GetCurrentDateAction();
        getService().execute(action, new BasicCallback<GetCurrentDateResponse>()
        {
            @Override
            protected void handleSuccess(GetCurrentDateResponse value)
            {
                // A null field is accepted. Because after is strict, a value equal to the server
                // date also passes, while a field one minute earlier gets the message.
                if (null != hasValue.getValue() && value.getDate().after(hasValue.getValue()))
                {
                    c.addValidationMessage(messages.dateMustBeAfterCurrent());
                }
            }
        });
    }
}
