package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.shared.MetainfoUtils;

@Singleton
public class CodeValidator implements Validator<String>
{
    @Inject
    ValidationMessages messages;
    @Inject
    CommonMessages cmessages;

    @Override
    public boolean validate(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        // A disabled field is not edited by the user, so it always passes.
        if (!hasValue.isEnabled())
        {
            return true;
        }

        String code = hasValue.getValue();
        if (!MetainfoUtils.isValideCode(code))
        {
            // The message names the field the code is entered in.
            c.addValidationMessage(messages.codeValidationError(cmessages.code()));
            return false;
        }
        return true;
    }

    @Override
    public void validateAsync(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        validate(hasValue, c);
    }

}
