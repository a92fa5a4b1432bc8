package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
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
    @Inject
    CommonMessages cmessages;

    @Override
    public boolean validate(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        String value = hasValue.getValue();

        // The rule itself lives in MetainfoUtils; the message names the field the code is entered
        // in.
        if (!MetainfoUtils.isValideDefaultCode(value))
        {
            c.addValidationMessage(messages.codeValidationError(cmessages.code()));
            return false;
        }

        return true;
    }

    @Override
    public void validateAsync(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        // Validation is synchronous, so the async entry point just runs it and reports through the
        // same callback.
        validate(hasValue, c);
    }

}
