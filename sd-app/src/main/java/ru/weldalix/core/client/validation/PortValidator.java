/*
 * Accepts a present Long that lies in the port range 1 to 65535.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

@Singleton
public class PortValidator extends IntegerValidator
{
    @Override
    public boolean validate(HasValueOrThrow<Long> hasValue, HasValidationCallback callback)
    {
        boolean valid = super.validate(hasValue, callback);
        if (valid)
        {
            Long value = hasValue.getValue();
            // The assignment inside the condition records null as invalid, and the range checks
            // are skipped.
            if (valid &= value != null)
            {
                long val = value.longValue();
                // 0 fails this test. 65535 passes both tests, and 65536 fails only the next one.
                valid &= val > 0;
                if (!valid)
                    callback.addValidationMessage(messages.portValidationErrorNegative());
                valid &= val < 65536;
                if (!valid)
                    callback.addValidationMessage(messages.portValidationError());
            }
        }
        return valid;
    }
}
