package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Валидатор полей на пустое значение
 */
@Singleton
public class NotEmptyValidator implements Validator<String>
{
    @Inject
    ValidationMessages messages;

    @Override
    public boolean validate(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        // Whitespace-only strings count as empty.
        boolean valid = !StringUtilities.isEmptyTrim(hasValue.getValue());
        if (!valid)
        {
            c.addValidationMessage(messages.cantBeEmpty());
        }
        return valid;
    }

    /**
     * Asynchronous verification. <br>
     * Need to call callback.
     * 
     * @param c
     *            callback to call. Callback call is required.
     */
    @Override
    public void validateAsync(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        validate(hasValue, c);
    }
}
