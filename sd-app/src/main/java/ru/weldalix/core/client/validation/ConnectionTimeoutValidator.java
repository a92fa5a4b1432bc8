/*
 * Requires a non-empty integer, checked by the parent, that also lies in the range 1 to 60
 * inclusive.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

@Singleton
public class ConnectionTimeoutValidator extends IntegerNotEmptyValidator
{
    @Inject
    ValidationMessages messages;

    @Override
    public boolean validate(HasValueOrThrow<Long> hasValue, HasValidationCallback c)
    {
        boolean notEmpty = super.validate(hasValue, c);
        if (!notEmpty)
        {
            return false;
        }
        Long value = hasValue.getValue();
        // A value of 0 or 61 gets the message, while 1 and 60 pass.
        if (value<1 || value > 60)
        {
            c.addValidationMessage(messages.wrongConnectionTimeoutValue());
            return false;
        }
        return true;
    }

    @Override
    public void validateAsync(HasValueOrThrow<Long> hasValue, HasValidationCallback c)
    {
        // Runs the same synchronous checks and ignores the result.
        validate(hasValue, c);
    }
}
