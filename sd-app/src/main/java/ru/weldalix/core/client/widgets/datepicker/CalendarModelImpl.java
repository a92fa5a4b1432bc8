package ru.weldalix.core.client.widgets.datepicker;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.datepicker.client.CalendarModel;

/**
 * Краткий ярлык дня недели берется из локали.
 */
public class CalendarModelImpl extends CalendarModel
{
    /**
     * Overrides the default day-of-week formatter so column headers use the locale's abbreviated
     * weekday name ("EEE") instead of the narrow form.
     */
    @Override
    protected DateTimeFormat getDayOfWeekFormatter()
    {
        return DateTimeFormat.getFormat("EEE");//$NON-NLS$
    }
}
