/*
 * Checks that an interval value can be read and that its length is not negative. An empty value
 * passes here.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

@Singleton
public class DateTimeIntervalValidator extends OnGetValueThrowValidator<DateTimeInterval>
{
    @Override
    public boolean validate(HasValueOrThrow<DateTimeInterval> hasValue, HasValidationCallback callback)
    {
        if (!super.validate(hasValue, callback))
            return false;

        DateTimeInterval interval = hasValue.getValue();
        // An absent interval counts as valid, so emptiness is left to subclasses. A length of 0
        // passes and a length of -1 fails.
        if (!isLengthPositive(interval))
        {
            callback.addValidationMessage(messages.negativeValueValidationError());
            return false;
        }

        return true;
    }

    /**
     * The inherited parse-error message defaults to this one, so unreadable input gets this text
     * too.
     */
    @Override
    protected String getErrorMessage()
    {
        return messages.dateTimeIntervalValidationError();
    }

    private boolean isLengthPositive(DateTimeInterval interval)
    {
        return null == interval || interval.getLength() >= 0;
    }
}
