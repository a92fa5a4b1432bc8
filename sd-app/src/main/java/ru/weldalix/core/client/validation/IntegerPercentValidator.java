/*
 * Restricts a present, non-negative Long to the inclusive range 0 to 100.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

@Singleton
public class IntegerPercentValidator extends IntegerNotNegativeValidator
{
    @Override
    public boolean validate(HasValueOrThrow<Long> hasValue, HasValidationCallback callback)
    {
        if (!super.validate(hasValue, callback))
            return false;

        Long value = hasValue.getValue();
        // For example, 100 passes and 101 fails with a message citing 100.
        if (value > 100L)
        {
            callback.addValidationMessage(messages.lessThanValidationError(100L));
            return false;
        }

        return true;
    }
}
