/*
 * Adds an upper bound to interval validation. An empty value is rejected here, and the interval's
 * length is compared with a limit chosen by its interval unit.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.shared.Constants.DateTimeIntervalAttributeType.Interval;

@Singleton
public class DateTimeIntervalConditionValueValidator extends DateTimeIntervalValidator
{
    /**
     * Maps each interval unit to the largest allowed length for that unit, taken from the binding
     * named dateTimeIntervalLimit.
     */
    @Inject
    @Named("dateTimeIntervalLimit")
    HashMap<Interval, Long> limits;

    @Override
    public boolean validate(HasValueOrThrow<DateTimeInterval> hasValue, HasValidationCallback callback)
    {
        if (!super.validate(hasValue, callback))
            return false;

        DateTimeInterval value = hasValue.getValue();
        if (value == null)
        {
            callback.addValidationMessage(messages.cantBeEmpty());
            return false;
        }

        // If the limit for the value's unit is 24, a length of 24 passes. A length of 25 fails,
        // and the message reports 24.
        if (value.getLength() > limits.get(value.getInterval()))
        {
            callback.addValidationMessage(messages.lessThanValidationError(limits.get(value.getInterval())));
            return false;
        }

        return true;
    }
}
