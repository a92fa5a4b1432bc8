/*
 * Checks a password confirmation field against the password and shows any error in a validation
 * box attached only to the confirmation field.
 */
package ru.weldalix.core.client.utils;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.validation.HasValidationCallback;
import ru.weldalix.core.client.validation.ValidationDisplayFactory;
import ru.weldalix.core.client.validation.ValidationMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.utils.ObjectUtils;

public class PasswordFormUtils
{
    @Inject
    ValidationDisplayFactory validationDisplayFactory;

    @Inject
    ValidationMessages validationMessages;

    public boolean validatePassword(HasProperties.Property<String> password,
            HasProperties.Property<String> passwordConfirmation)
    {
        // Every message below goes to the box of the confirmation field, fetched from the factory
        // on each call.
        HasValidationCallback c = validationDisplayFactory.getValidationBox(passwordConfirmation);

        //Поле обязательно для заполнения
        c.initValidation();
        // A blank or whitespace-only confirmation fails here without any comparison; the password
        // field itself is not checked for emptiness.
        if(StringUtilities.isEmptyTrim(passwordConfirmation.getValue()))
        {
            c.addValidationMessage(validationMessages.cantBeEmpty());
            return false;
        }

        //Пароль и подтверждение должен совпадать
        boolean passwordValid = isPasswordValid(password.getValue(), passwordConfirmation.getValue());
        if (!passwordValid)
        {
            c.addValidationMessage(validationMessages.changePasswordFocusSwitchValidationError());
        }
        return passwordValid;
    }

    private boolean isPasswordValid(String password, String passwordConfirmation)
    {
        return ObjectUtils.equals(password, passwordConfirmation);
    }
}
