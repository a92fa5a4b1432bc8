/*
 * Checks a field code with MetainfoUtils.isValideDefaultCode. It reads the value directly, without
 * a parse step.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Валидатор кода поля
 */
@Singleton
public class DefaultCodeValidator implements Validator<String>
{
    @Inject
    ValidationMessages messages;

    @Override
    public boolean validate(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        String value = hasValue.getValue();

        if (!MetainfoUtils.isValideDefaultCode(value))
        {
            // The number 64 is only inserted into the message text. The actual rule is in
            // isValideDefaultCode.
            c.addValidationMessage(messages.codeValidationError(64));
            return false;
        }

        return true;
    }

    /**
     * Runs synchronously, so any message reaches the callback before this call returns.
     */
    @Override
    public void validateAsync(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        validate(hasValue, c);
    }

}
