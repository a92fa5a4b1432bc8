/*
 * Accepts a present Long that is zero or greater.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

@Singleton
public class IntegerNotNegativeValidator extends IntegerNotEmptyValidator
{

    @Override
    public boolean validate(HasValueOrThrow<Long> hasValue, HasValidationCallback callback)
    {
        if (!super.validate(hasValue, callback))
            return false;

        Long value = hasValue.getValue();
        // Unboxing is possible because the parent already rejected null. Zero passes.
        if (value < 0)
        {
            callback.addValidationMessage(messages.negativeValueValidationError());
            return false;
        }

        return true;
    }

    /**
     * Parse failures are also reported with the negative-value message.
     */
    @Override
    protected String getParseErrorMessage()
    {
        return messages.negativeValueValidationError();
    }
}
