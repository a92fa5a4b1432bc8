/*
 * Checks a [start, end] date pair after the parent check, and reports every failure with the same
 * interval error message.
 */
package ru.weldalix.core.client.validation;

import java.util.Date;
import java.util.List;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

public class DateIntervalTwoBoxesSoftValidator extends OnGetValueThrowValidator<List<Date>>
{
    @Override
    public boolean validate(HasValueOrThrow<List<Date>> hasValue, HasValidationCallback callback)
    {
        if (!super.validate(hasValue, callback))
        {
            return false;
        }
        // The list must hold exactly two entries; one of them may be null, giving an open-ended
        // interval, but not both.
        if (hasValue.getValue() == null || hasValue.getValue().size() != 2)
        {
            callback.addValidationMessage(getErrorMessage());
            return false;
        }
        Date sdate = hasValue.getValue().get(0);
        Date edate = hasValue.getValue().get(1);
        if (sdate== null && edate == null)
        {
            callback.addValidationMessage(getErrorMessage());
            return false;
        }
        // A start later than the end fails; equal dates pass because after is strict.
        if (sdate!= null && edate != null && sdate.after(edate) )
        {
            callback.addValidationMessage(getErrorMessage());
            return false;
        }
        return true;
    }

    @Override
    protected String getErrorMessage()
    {
            return messages.dateIntervalTwoBoxesError();
    }

}
