/*
 * Validates a code string with the shared MetainfoUtils format check, skips disabled fields, and
 * reports a fixed error message on failure.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.shared.MetainfoUtils;

@Singleton
public class CodeValidator implements Validator<String>
{
    @Inject
    ValidationMessages messages;

    @Override
    public boolean validate(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        // Disabled fields pass without their value being inspected.
        if (!hasValue.isEnabled())
        {
            return true;
        }

        String code = hasValue.getValue();
        if (!MetainfoUtils.isValideCode(code))
        {
            c.addValidationMessage(messages.codeValidationError(14));
            return false;
        }
        return true;
    }

    @Override
    public void validateAsync(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        // Runs the synchronous check; its result is dropped and only any added message remains.
        validate(hasValue, c);
    }

}
