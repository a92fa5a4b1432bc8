/*
 * Extends GWT's DatePicker with a month-and-year header. The constructor gives the
 * MonthAndYearSelector references to this picker and its model, so its buttons can shift the month
 * and trigger a redraw.
 */
package ru.weldalix.core.client.widgets.datepicker;

import com.google.gwt.user.datepicker.client.CalendarModel;
import com.google.gwt.user.datepicker.client.DatePicker;
import com.google.gwt.user.datepicker.client.DefaultCalendarView;

import java.util.Date;

import javax.inject.Inject;

/**
 * Пикер даты с возможностью задавать год
 */
public class DatePickerWithYearSelector extends DatePicker
{

    @Inject
    public DatePickerWithYearSelector(MonthAndYearSelector monthAndYearSelector, DefaultCalendarView calendarView,
            CalendarModel calendarModel)
    {
        super(monthAndYearSelector, calendarView, calendarModel);
        // The cast holds because super received monthAndYearSelector as its month selector.
        // addMonths needs both references set here before any button is clicked.
        MonthAndYearSelector monthSelector = (MonthAndYearSelector)this.getMonthSelector();
        monthSelector.setPicker(this);
        monthSelector.setModel(this.getModel());
    }

    /**
     * Визуально обновляет выбор года и месяца на текущие в модели
     */
    public void refreshComponents()
    {
        super.refreshAll();
    }

    @Override
    public void setCurrentMonth(Date month)
    {
        // A null month leaves the displayed month unchanged; DatePickerWidget.setValue passes null
        // values straight here.
        if(null != month) super.setCurrentMonth(month);
    }    

}
