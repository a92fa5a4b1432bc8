/*
 * Pairs a date text box with a DatePickerWidget in a horizontal panel and keeps the two in step. A
 * date picked in the popup arrives as a SelectDateEvent, has its time adjusted by
 * TimeRoundingModeFeature, and is written into the text box with events on. Each text-box change
 * clears the stored original value, copies the parsed date into the picker and re-fires a
 * ValueChangeEvent from this widget.
 */
package ru.weldalix.core.client.widgets.datepicker;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiConstructor;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.DateWithoutTimeDto;
import ru.weldalix.core.client.events.SelectDateEvent;
import ru.weldalix.core.client.events.SelectDateHandler;
import ru.weldalix.core.client.validation.ValidationEvent;
import ru.weldalix.core.client.validation.ValidationEventHandler;
import ru.weldalix.core.client.widgets.DateTextBox;
import ru.weldalix.core.client.widgets.DateTextBoxBase;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

/**
 * Виджет поля ввода даты с возможностью выбора данных в пикере
 */
public class DateTextBoxWithPickerWidgetBase<T extends DateTextBoxBase> extends Composite implements HasEnabled,
        HasWidgets, SelectDateHandler, HasTimeRoundingMode
{
    interface DateTextBoxWithPickerWidgetBaseUiBinder extends UiBinder<Widget, DateTextBoxWithPickerWidgetBase<?>>
    {
    }

    private static DateTextBoxWithPickerWidgetBaseUiBinder uiBinder = GWT.create(DateTextBoxWithPickerWidgetBaseUiBinder.class);
    @UiField
    HorizontalPanel panel;
    @UiField(provided = true)
    protected DateTextBoxBase dateTextBox;
    @UiField(provided = true)
    protected DatePickerWidget datePicker;
    private final TimeRoundingModeFeature timeRounding;

    @UiConstructor
    @Inject
    public DateTextBoxWithPickerWidgetBase(T _dateTextBox, DatePickerWidget _datePicker, 
            TimeRoundingModeFeature timeRounding)
    {
        this.dateTextBox = _dateTextBox;
        this.datePicker = _datePicker;
        this.timeRounding = timeRounding;
        // The rounding mode starts as the text box's own mode. setTimeRoundingMode later changes
        // only the feature, not the text box.
        this.timeRounding.setTimeRoundingMode(this.dateTextBox.getTimeRoundingMode());
        initWidget(uiBinder.createAndBindUi(this));
        fillWidget();
        // A ValidationEvent fired on this widget is re-fired on the text box with the text box as
        // its source, so listeners on the text box see it.
        addHandler(new ValidationEventHandler()
        {
            @Override
            public void onValidation(ValidationEvent event)
            {
                dateTextBox.fireEvent(new ValidationEvent(dateTextBox, event.isValid()));
            }
        }, ValidationEvent.getType());
    }

    @Override
    public void add(Widget w)
    {
        panel.add(w);
    }

    public void addChangeHandler(ChangeHandler valueChangeHandlerImpl)
    {
        this.dateTextBox.addChangeHandler(valueChangeHandlerImpl);
    }
    
    public void addSelectDateHandler(SelectDateHandler selectDateHandler)
    {
        datePicker.addSelectDateHandler(selectDateHandler);
    }
    
    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Date> handler)
    {
        // These handlers are registered on this composite, which fillWidget's text-box listener
        // fires. Picks made in the popup reach here through dateSelected and that listener.
        return addHandler(handler, ValueChangeEvent.getType());
    }

    @Override
    public void clear()
    {
        panel.clear();
    }

    @Override
    public void dateSelected(SelectDateEvent event)
    {
        // Fires events, so the fillWidget listener runs afterwards. For example, in START_OF_DAY
        // mode a picked date gets 00:00, is shifted by applyClientTimeZone, and then has its
        // seconds set to 0.
        this.dateTextBox.setValue(timeRounding.formatPickedValue(event.getValue()), true);
    }
    
    public TimeRoundingModeFeature getTimeRounding()
    {
        return timeRounding;
    }

    @Override
    public Date getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }
    
    @Override
    public Date getValueOrThrow() throws ParseException
    {
        // If setValue stored an original value, that value is returned as is, whatever the text
        // says. Otherwise a copy of the parsed date gets its seconds set by mode: 59 in
        // END_OF_DAY, untouched in NOTHING.
        Date result = timeRounding.formatParsedValue(this.dateTextBox.getValueOrThrow());
        // Only the date-only DateTextBox subclass has its result wrapped as DateWithoutTimeDto; a
        // null result passes through unwrapped.
        if(dateTextBox instanceof DateTextBox && result != null)
            result = new DateWithoutTimeDto(result);
        return result;
    }

    @Override
    public boolean isEnabled()
    {
        return dateTextBox.isEnabled() && datePicker.isEnabled();
    }

    @Override
    public Iterator<Widget> iterator()
    {
        return panel.iterator();
    }

    @Override
    public boolean remove(Widget w)
    {
        return panel.remove(w);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        dateTextBox.setEnabled(enabled);
        datePicker.setEnabled(enabled);
    }

    @Override
    public void setTimeRoundingMode(TimeRoundingMode roundingMode)
    {
        timeRounding.setTimeRoundingMode(roundingMode);
    }    
    
    @Override
    public void setValue(Date value)
    {
        setValue(value, false);
    }

    @Override
    public void setValue(Date value, boolean fireEvents)
    {
        // Stored before the text box is set. If the text box fires a ValueChangeEvent here, the
        // fillWidget listener resets the value to null at once.
        timeRounding.setOriginalValue(value);
        this.dateTextBox.setValue(value, fireEvents);
        // With fireEvents true, the picker's own ValueChangeEvent also leads through
        // DatePickerWidget to dateSelected, which writes a rounded value back into the text box.
        this.datePicker.setValue(value, fireEvents);
    }

    private void fillWidget()
    {
        dateTextBox.ensureDebugId("dateTextBox");

        dateTextBox.addValueChangeHandler(new ValueChangeHandler<Date>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<Date> event)
            {
                // A typed value replaces any stored original, so getValue below parses the text
                // and rounds its seconds.
                timeRounding.setOriginalValue(null);
                // The picker is set without events, so this does not loop back through
                // dateSelected.
                datePicker.setValue(getValue());
                ValueChangeEvent.fire(DateTextBoxWithPickerWidgetBase.this, getValue());
            }
        });
        addSelectDateHandler(this);
        // The text box is added first, so it sits to the left of the picker icon.
        panel.add(dateTextBox);
        panel.add(datePicker);
    }
}
