/*
 * Checks a string against a configurable maximum length. The default of Integer.MAX_VALUE accepts
 * every string until setMaxLength is called.
 */
package ru.weldalix.core.client.validation;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Валидатор длины строки
 */
public class StringLengthValidator implements Validator<String>
{
    @Inject
    ValidationMessages messages;

    private int maxLength = Integer.MAX_VALUE;

    public int getMaxLength()
    {
        return maxLength;
    }

    /**
     * @return этот же валидатор
     */
    public StringLengthValidator setMaxLength(int maxLength)
    {
        // Returns this, so a length can be set inline, e.g. validator.setMaxLength(255).
        this.maxLength = maxLength;
        return this;
    }

    @Override
    public boolean validate(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        String value = hasValue.getValue();
        // A null value passes. With maxLength 10, a string of 10 chars passes, and one of 11 fails
        // with a message quoting 11 and 10.
        boolean valid = null == value || value.length() <= maxLength;
        if (!valid)
        {
            c.addValidationMessage(messages.exceedsMaxLength(value.length(), maxLength));
        }
        return valid;
    }

    @Override
    public void validateAsync(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        validate(hasValue, c);
    }
}
