/*
 * Rejects rich-text values that StringUtilities.isEmptyRichText reports as empty and adds the
 * cantBeEmpty message. The asynchronous variant runs the same check at once.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Валидатор текста в формате RTF (html) на пустое значение
 */
@Singleton
public class TextRtfNotEmptyValidator implements Validator<String>
{
    @Inject
    ValidationMessages messages;

    @Override
    public boolean validate(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        boolean valid = !StringUtilities.isEmptyRichText(hasValue.getValue());
        if (!valid)
        {
            c.addValidationMessage(messages.cantBeEmpty());
        }
        return valid;
    }

    @Override
    public void validateAsync(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        // The boolean result is dropped; the message added to c is the only output of the
        // asynchronous path.
        validate(hasValue, c);
    }
}
