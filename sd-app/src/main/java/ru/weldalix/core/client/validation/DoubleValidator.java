/*
 * Checks that a Double can be read and is not NaN. An empty value passes.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

@Singleton
public class DoubleValidator extends OnGetValueThrowValidator<Double>
{
    @Override
    public boolean validate(HasValueOrThrow<Double> hasValue, HasValidationCallback callback)
    {
        boolean valid = super.validate(hasValue, callback);

        if (valid)
        {
            Double res = hasValue.getValue();
            // The inherited check treats null as valid, so null is tested here before isNaN.
            if (res != null && res.isNaN())
            {
                callback.addValidationMessage(getErrorMessage());
                valid = false;
            }
        }

        return valid;
    }

    @Override
    protected String getErrorMessage()
    {
        return messages.doubleValidationError();
    }
}
