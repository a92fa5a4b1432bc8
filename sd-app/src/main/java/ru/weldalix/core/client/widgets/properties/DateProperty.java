/*
 * Date property backed by an injected date text box with a picker. It adds nothing beyond handing
 * that widget to PropertyBase.
 */
package ru.weldalix.core.client.widgets.properties;

import java.util.Date;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.DateTextBox;
import ru.weldalix.core.client.widgets.datepicker.DateTextBoxWithPickerWidgetBase;

/**
 * Поле ввода для атрибута даты
 */
public class DateProperty
        extends PropertyBase<Date, DateTextBoxWithPickerWidgetBase<DateTextBox>>
{
    @Inject
    public DateProperty(DateTextBoxWithPickerWidgetBase<DateTextBox> widget)
    {
        super(widget);
    }
}
