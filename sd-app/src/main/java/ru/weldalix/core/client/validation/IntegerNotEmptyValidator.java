/*
 * Adds a required-value rule on top of the Long parse check.
 */
package ru.weldalix.core.client.validation;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

public class IntegerNotEmptyValidator extends IntegerValidator
{
    @Override
    public boolean validate(HasValueOrThrow<Long> hasValue, HasValidationCallback callback)
    {
        if (!super.validate(hasValue, callback))
            return false;

        Long value = hasValue.getValue();
        // The base check accepts null, so this is where empty input fails. Subclasses can unbox
        // the value only because of this check.
        if (value == null)
        {
            callback.addValidationMessage(messages.cantBeEmpty());
            return false;
        }

        return true;
    }
}
