/*
 * Declares typed accessors for the date picker's stylesheet. Each method returns the class name
 * GWT emits for the selector named in its @ClassName annotation, so Java code can apply these
 * styles without literal strings. The rules reach the page only after ensureInjected runs on the
 * instance from DatePickerResources.
 */
package ru.weldalix.core.client.widgets.datepicker;

import com.google.gwt.resources.client.CssResource;

public interface DatePickerCss extends CssResource
{
    /**
     * This selector starts with a capital D, unlike the others here. CSS class names are
     * case-sensitive, so the stylesheet must use this exact spelling.
     */
    @ClassName("DatePicker")
    public String datePicker();

    @ClassName("datePickerDayIsHighlighted")
    public String datePickerDayIsHighlighted();

    @ClassName("datePickerDayIsValue")
    public String datePickerDayIsValue();

    @ClassName("datePickerDayIsValueAndHighlighted")
    public String datePickerDayIsValueAndHighlighted();

    @ClassName("datePickerMonth")
    public String datePickerMonth();

    @ClassName("datePickerYear")
    public String datePickerYear();

    @ClassName("datePickerMonthSelector")
    public String datePickerMonthSelector();

    @ClassName("datePickerDayIsFiller")
    public String datePickerDayIsFiller();

    @ClassName("datePickerWeekdayLabel")
    public String datePickerWeekdayLabel();

    @ClassName("datePickerWeekendLabel")
    public String datePickerWeekendLabel();

    @ClassName("datePickerDayIsWeekend")
    public String datePickerDayIsWeekend();    
    
    @ClassName("datePickerDay")
    public String datePickerDay();

    @ClassName("datePickerDayIsToday")
    public String datePickerDayIsToday();

    @ClassName("datePickerDayIsDisabled")
    public String datePickerDayIsDisabled();

    @ClassName("datePickerDays")
    public String datePickerDays();

    @ClassName("datePickerPreviousButton")
    public String datePickerPreviousButton();

    @ClassName("datePickerNextButton")
    public String datePickerNextButton();
}
