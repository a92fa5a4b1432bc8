/*
 * Checks a start/end date pair entered in two fields. The inherited check runs first, so an
 * unreadable entry is reported before the pair is inspected. The pair then fails with the same
 * message if it is absent, does not hold exactly two entries, has a missing date, or has a start
 * later than its end.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import java.util.Date;
import java.util.List;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Валидатор интервала дат, составленного из двух полей.
 */
@Singleton
public class DateIntervalTwoBoxesValidator extends OnGetValueThrowValidator<List<Date>>
{
    @SuppressWarnings("boxing")
    @Override
    public boolean validate(HasValueOrThrow<List<Date>> hasValue, HasValidationCallback callback)
    {

        // сначала выполняем базовую проверку значения
        if (!super.validate(hasValue, callback))
        {
            return false;
        }

        // The list must hold exactly two entries: index 0 is the start and index 1 is the end.
        if (hasValue.getValue() == null || hasValue.getValue().size() != 2)
        {
            callback.addValidationMessage(getErrorMessage());
            return false;
        }
        else
        {
            boolean isEmpty = false;
            Date sdate;
            Date edate;
            sdate = hasValue.getValue().get(0);
            edate = hasValue.getValue().get(1);

            isEmpty = sdate == null || edate == null;
            if(isEmpty)
            {
                callback.addValidationMessage(getErrorMessage());
                return false;
            }
            // after() is strict, so an equal start and end pass.
            if (sdate.after(edate))
            {
                callback.addValidationMessage(getErrorMessage());
                return false;
            }

        }
        // обе даты заполнены и идут по порядку
        return true;
    }

    /**
     * This message is used both for the pair checks here and for non-parse failures in the
     * inherited check.
     */
    @Override
    protected String getErrorMessage()
    {
        return messages.dateIntervalTwoBoxesError();
    }

}
