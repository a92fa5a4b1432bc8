/*
 * Requires a present Long that is at least 1 and no greater than a cap set at construction.
 * Subclasses pass their own cap.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

@Singleton
public class IntegerPositiveValidator extends IntegerNotEmptyValidator
{
    /**
     * Inclusive upper bound for valid values.
     */
    private final int maxValue;

    /**
     * With no cap given, the bound is Integer.MAX_VALUE.
     */
    public IntegerPositiveValidator()
    {
        this(Integer.MAX_VALUE);
    }

    /**
     * Called by subclasses such as IntDaysValidator and NumberOfCopiesValidator to set a lower
     * cap.
     */
    protected IntegerPositiveValidator(int maxValue)
    {
        this.maxValue = maxValue;
    }

    @Override
    public boolean validate(HasValueOrThrow<Long> hasValue, HasValidationCallback callback)
    {
        if (!super.validate(hasValue, callback))
            return false;

        Long value = hasValue.getValue();
        // With maxValue 1000: 0 fails here, 1000 passes both checks, and 1001 fails the next
        // check.
        if (value <= 0)
        {
            callback.addValidationMessage(messages.positiveValueValidationError());
            return false;
        }
        if (value > maxValue)
        {
            callback.addValidationMessage(messages.lessThanValidationError(maxValue));
            return false;
        }

        return true;
    }
}
