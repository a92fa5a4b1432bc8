/*
 * Replaces GWT's month header with labels for the current month and year, plus four buttons that
 * step one month or one year back or forward. Each click shifts the CalendarModel and asks the
 * picker to redraw its components. refresh then re-renders both labels from the model's current
 * month. addMonths needs setModel and setPicker to have been called first, and
 * DatePickerWithYearSelector calls both in its constructor.
 */
package ru.weldalix.core.client.widgets.datepicker;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.DateTimeFormat.PredefinedFormat;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.datepicker.client.CalendarModel;
import com.google.gwt.user.datepicker.client.MonthSelector;

/**
 * Создает селектор месяца и года с кнопками ротации на текущее значение
 */
public class MonthAndYearSelector extends MonthSelector
{
    interface MonthAndYearSelectorUiBinder extends UiBinder<HTMLPanel, MonthAndYearSelector>
    {
    }

    private static MonthAndYearSelectorUiBinder uiBinder = GWT.create(MonthAndYearSelectorUiBinder.class);

    @UiField
    HTMLPanel panel;
    @UiField
    Label backwardsMonth;
    @UiField
    Label forwardsMonth;
    @UiField
    Label backwardsYear;
    @UiField
    Label forwardsYear;
    @UiField
    Label yearPanel;
    @UiField
    Label monthPanel;

    /**
     * Shifts are counted in months, so the year buttons move by twelve.
     */
    private static final int MONTHS_IN_YEAR = 12;
    private static final int ONE_MONTH = 1;

    private CalendarModel calendarModel;
    private DatePickerWithYearSelector datePicker;

    /**
     * Добавляет к текущему месяцу указанное количество
     */
    public void addMonths(int numMonths)
    {
        // The model here is the one from the picker's getModel, so the shift shows in the calendar
        // grid once refreshComponents redraws it.
        calendarModel.shiftCurrentMonth(numMonths);
        datePicker.refreshComponents();
    }

    public void setModel(CalendarModel model)
    {
        this.calendarModel = model;
    }

    public void setPicker(DatePickerWithYearSelector picker)
    {
        this.datePicker = picker;
    }

    @Override
    protected void refresh()
    {
        setDateToYearAndMonthGrid(PredefinedFormat.YEAR, yearPanel);
        setDateToYearAndMonthGrid(PredefinedFormat.MONTH, monthPanel);
    }

    @Override
    protected void setup()
    {
        // The UI is built here rather than in a constructor, so the @UiField labels stay null
        // until setup runs.
        initWidget(uiBinder.createAndBindUi(this));
        createShiftMonthOrYearButton(backwardsMonth, -ONE_MONTH);
        createShiftMonthOrYearButton(forwardsMonth, ONE_MONTH);
        createShiftMonthOrYearButton(backwardsYear, -MONTHS_IN_YEAR);
        createShiftMonthOrYearButton(forwardsYear, MONTHS_IN_YEAR);
        ensureDebugId();
    }

    private void createShiftMonthOrYearButton(Label shiftButton, final int monthsShift)
    {
        shiftButton.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                addMonths(monthsShift);
            }
        });
    }

    private void ensureDebugId()
    {
        backwardsMonth.ensureDebugId("backwardsMonth");
        forwardsMonth.ensureDebugId("forwardsMonth");
        backwardsYear.ensureDebugId("backwardsYear");
        forwardsYear.ensureDebugId("forwardsYear");
    }

    private void setDateToYearAndMonthGrid(PredefinedFormat dateFormat, final Label label)
    {
        // Uses the inherited getModel, the same model DatePickerWithYearSelector stored in
        // calendarModel. The formatted text is lower-cased, so a capitalised month name shows in
        // all lower case.
        String formattedDate = DateTimeFormat.getFormat(dateFormat).format(getModel().getCurrentMonth()).toLowerCase();
        label.setText(formattedDate);
    }
}
