/*
 * Validates each of the two date boxes of an interval widget with its own optional validator,
 * showing messages in a separate ValidationBox beside that box. Only after that does it run the
 * inherited interval check. The boxes are created lazily on first use and reused across calls.
 */
package ru.weldalix.core.client.validation;

import com.google.gwt.user.client.ui.IsWidget;

import java.util.Date;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.widgets.DateIntervalTwoBoxesWidget;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

public class DateIntervalTwoBoxesApartSoftValidator extends DateIntervalTwoBoxesSoftValidator
{
    private @CheckForNull Validator<Date> fromValidator;
    private ValidationBox fromValidationBox;
    private @CheckForNull Validator<Date> toValidator;
    private ValidationBox toValidationBox;


    /**
     * Resets and drops any existing boxes so their old messages disappear; new boxes are built on
     * the next validation.
     */
    public void init(@Nullable Validator<Date> fromValidator, @Nullable Validator<Date> toValidator)
    {
        this.fromValidator = fromValidator;
        if (fromValidationBox != null)
        {
            fromValidationBox.initValidation();
            fromValidationBox = null;
        }
        if (toValidationBox != null)
        {
            toValidationBox.initValidation();
            toValidationBox = null;
        }
        this.toValidator = toValidator;
    }

    @Override
    public boolean validate(HasValueOrThrow<List<Date>> hasValue, HasValidationCallback callback)
    {
        // The value holder must be a DateIntervalTwoBoxesWidget, or the cast fails; a failing box
        // stops validation before the interval check.
        if (!validateDateIntervalTwoBoxesWidget((DateIntervalTwoBoxesWidget)hasValue))
        {
            return false;
        }
        return super.validate(hasValue, callback);
    }

    boolean validateDateIntervalTwoBoxesWidget(DateIntervalTwoBoxesWidget w)
    {
        boolean res = true;
        if (fromValidator != null)
        {
            if (fromValidationBox == null)
            {
                fromValidationBox = new ValidationBox(((IsWidget)w.getFromDateBox()).asWidget());
            }
            fromValidationBox.initValidation();
            // The &= operator does not short-circuit, so the to box is still validated and marked
            // when the from box fails.
            res &= fromValidator.validate(w.getFromDateBox(), fromValidationBox);
        }
        if (toValidator != null)
        {
            if (toValidationBox == null)
            {
                toValidationBox = new ValidationBox(((IsWidget)w.getToDateBox()).asWidget());
            }
            toValidationBox.initValidation();
            res &= toValidator.validate(w.getToDateBox(), toValidationBox);
        }
        return res;
    }
}
