/*
 * Checks that a date can be read and that CommonUtils.isYearValid accepts it. Parse failures and
 * year failures get different messages.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import java.util.Date;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.utils.CommonUtils;

@Singleton
public class DateTimeValidator extends OnGetValueThrowValidator<Date>
{
    @Override
    public boolean validate(HasValueOrThrow<Date> hasValue, HasValidationCallback callback)
    {
        if (!super.validate(hasValue, callback))
            return false;
        // An empty value already returned true in the inherited check, but it still reaches this
        // call.
        if (!CommonUtils.isYearValid(hasValue.getValue()))
        {
            callback.addValidationMessage(getErrorMessage());
            return false;
        }
        return true;
    }

    @Override
    protected String getErrorMessage()
    {
        // The message reports the year bounds 1753 and 3000. The check itself is done by
        // CommonUtils.isYearValid.
        return messages.dateYearValidationError(1753, 3000);
    }

    @Override
    protected String getParseErrorMessage()
    {
        return messages.dateTimeValidationError();
    }
}
