package ru.weldalix.core.client.validation;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Проверка null значения.
 */
public class NotNullValidator<T> implements Validator<T>
{
    @Inject
    ValidationMessages messages;

    @Override
    public boolean validate(HasValueOrThrow<T> hasValue, HasValidationCallback c)
    {
        // Only null is rejected. An empty string or an empty collection passes.
        boolean valid = hasValue.getValue() != null;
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
    public void validateAsync(HasValueOrThrow<T> hasValue, HasValidationCallback c)
    {
        validate(hasValue, c);
    }
}
