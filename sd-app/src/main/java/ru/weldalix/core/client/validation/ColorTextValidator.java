/*
 * Validates a color value by running the parent validator's check first and then reparsing the
 * value's string form with Color.valueOf.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

@Singleton
public class ColorTextValidator extends OnGetValueThrowValidator<Color>
{
    @Override
    public String getErrorMessage()
    {
        return messages.colorTextValidationError();
    }

    @Override
    public boolean validate(HasValueOrThrow<Color> hasValue, HasValidationCallback callback)
    {
        if (!super.validate(hasValue, callback))
        {
            return false;
        }
        try
        {
            // An empty value is accepted.
            if (hasValue.getValue() == null)
                return true;
            Color.valueOf(hasValue.getValue().getString());
            return true;
        }
        catch (NumberFormatException e)
        {
            // A parse failure surfaces as NumberFormatException and is reported with the color
            // error message.
            callback.addValidationMessage(getErrorMessage());
            return false;
        }
    }
}
