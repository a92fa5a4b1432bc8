package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Валидатор кода роли: группы латинских букв и цифр, разделенные дефисом, не длиннее 64 символов
 */
@Singleton
public class RoleCodeValidator implements Validator<String>
{
    /**
     * Допустимая длина кода роли, приводится в сообщении
     */
    private static final int MAX_LENGTH = 64;

    @Inject
    ValidationMessages messages;

    @Override
    public boolean validate(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        // The allowed format lives in MetainfoUtils.isValidRoleCode; MAX_LENGTH only fills the
        // message, so the two must be changed together.
        if (!MetainfoUtils.isValidRoleCode(hasValue.getValue()))
        {
            c.addValidationMessage(messages.roleCodeValidationError(MAX_LENGTH));
            return false;
        }
        return true;
    }

    @Override
    public void validateAsync(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        // The check is purely local, so the async path reuses the synchronous one and adds the
        // same message.
        validate(hasValue, c);
    }
}
