/*
 * Combines a date input and a time input into one Date value and keeps them in step. The two boxes
 * are injected and placed into the UiBinder layout. An edit in either box, or a date picked in the
 * calendar, is turned into a ValueChangeEvent carrying the merged value from getValue. Reading
 * goes through getValueOrThrow, which takes the day from the date box and the hours and minutes
 * from the time box; writing puts the same Date into both boxes. Validation events sent to this
 * widget are relayed to each box, and the enabling, rounding and panel methods are forwarded to
 * the inner widgets.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

import javax.inject.Inject;

import ru.weldalix.core.client.events.SelectDateEvent;
import ru.weldalix.core.client.events.SelectDateHandler;
import ru.weldalix.core.client.validation.ValidationEvent;
import ru.weldalix.core.client.validation.ValidationEventHandler;
import ru.weldalix.core.client.widgets.datepicker.DateTextBoxWithPickerWidgetBase;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

/**
 * Виджет ввода даты и времени в двух отдельных полях
 */
public class DateTimeTwoBoxesWidget extends Composite implements HasEnabled, HasWidgets, HasTimeRoundingMode
{

    /**
     * ValueChangeHandler для {@link #dateTextBox} и {@link #timeBox}
     */
    private class ValueChangeHandlerImpl implements ChangeHandler
    {
        @Override
        public void onChange(ChangeEvent event)
        {
            // Both boxes share this handler type, so an edit in either reports the merged value;
            // the non-throwing getValue is used so that a half-filled or unparsable pair does not
            // throw out of an event handler.
            ValueChangeEvent.fire(DateTimeTwoBoxesWidget.this, getValue());
        }
    }

    interface DateTimeTwoBoxesWidgetUiBinder extends UiBinder<HorizontalPanel, DateTimeTwoBoxesWidget>
    {
    }

    /**
     * Created once through GWT.create and shared by all instances.
     */
    private static DateTimeTwoBoxesWidgetUiBinder uiBinder = GWT.<DateTimeTwoBoxesWidgetUiBinder>create(DateTimeTwoBoxesWidgetUiBinder.class);
    /**
     * Компонент с 2-мя input'ами
     */
    @UiField
    Panel panel;
    /**
     * поле ввода даты. Передается через конструктор
     */
    @UiField(provided = true)
    DateTextBoxWithPickerWidgetBase<DateTextBox> dateTextBox;
    /**
     * поле ввода времени. Передается через конструктор
     */
    @UiField(provided = true)
    TimeTextBox timeBox;

    /**
     * Конструктор
     * 
     * @param _dateTextBox виджет дат, см. {@link #dateTextBox}
     * @param _timeBox виджет времени, см. {@link #timeBox}
     */
    @Inject
    public DateTimeTwoBoxesWidget(DateTextBoxWithPickerWidgetBase<DateTextBox> _dateTextBox,
        TimeTextBox _timeBox)
    {
        // Both provided fields must be assigned before createAndBindUi, because the binder takes
        // provided fields as they are instead of creating them; binding first would hand it nulls.
        dateTextBox = _dateTextBox;
        timeBox = _timeBox;
        // по умолчанию округление до текущего времени
        dateTextBox.setTimeRoundingMode(TimeRoundingMode.CURRENT_TIME);
        // initWidget makes the bound HorizontalPanel this composite's root, so the handlers below
        // are attached to widgets already placed in the layout.
        initWidget(uiBinder.createAndBindUi(this));
        // Обработчик изменения даты
        dateTextBox.addChangeHandler(new ValueChangeHandlerImpl());
        // Обработчик выбора даты в календаре
        dateTextBox.addSelectDateHandler(new SelectDateHandler()
        {
            @Override
            public void dateSelected(SelectDateEvent event)
            {
                // The picked date first goes through the date box's current rounding, which is
                // CURRENT_TIME by default or whatever setTimeRoundingMode set, so both boxes
                // receive the rounded result rather than the bare calendar value.
                Date pickedDate = dateTextBox.getTimeRounding().formatPickedValue(event.getValue());
                // Оба поля получают выбранное значение
                dateTextBox.setValue(pickedDate);
                timeBox.setValue(pickedDate);
                // The boxes are set in code, so an explicit fire is needed; it lets listeners
                // learn of a calendar pick through the same ValueChangeEvent as typed edits.
                ValueChangeEvent.fire(DateTimeTwoBoxesWidget.this, getValue());
            }
        });
        // Обработчик изменения времени
        timeBox.addChangeHandler(new ValueChangeHandlerImpl());
        
        // Debug id for the time input, used when GWT debug ids are enabled.
        timeBox.ensureDebugId("timeBox");
        
        addHandler(new ValidationEventHandler()
        {
            @Override
            public void onValidation(ValidationEvent event)
            {
                // Each box gets its own ValidationEvent with itself as source and the same
                // validity flag, so both boxes show the state of the combined field.
                dateTextBox.fireEvent(new ValidationEvent(dateTextBox, event.isValid()));
                timeBox.fireEvent(new ValidationEvent(timeBox, event.isValid()));
            }
        }, ValidationEvent.getType());
    }

    @Override
    public void add(Widget w)
    {
        // Children are added to, removed from and listed by the bound panel rather than by the
        // composite's root.
        panel.add(w);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Date> handler)
    {
        // Registered on this composite, which is where ValueChangeHandlerImpl and the calendar
        // handler fire their events.
        return addHandler(handler, ValueChangeEvent.getType());
    }

    @Override
    public void clear()
    {
        panel.clear();
    }

    /**
     * Возвращает значение виджета, не выбрасывая {@link ParseException}
     */
    @Override
    public Date getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }

    @Override
    public Date getValueOrThrow() throws ParseException
    {
        final Date date = dateTextBox.getValueOrThrow();
        final Date time = timeBox.getValueOrThrow();

        // Both parts empty is the only case that returns null.
        if (date == null && time == null)
        {
            return null;
        }

        // Exactly one empty part is a parse error that names the missing part; for example, a
        // filled date with a blank time throws ParseException "empty time" at offset 0.
        if (date == null || time == null)
        {
            throw new ParseException("empty " + (date == null ? "date" : "time"), 0);
        }

        // Copies the date so the setters below do not change the date box's own Date object;
        // seconds and milliseconds are kept from the date value.
        final Date result = new Date(date.getTime());

        // These are the deprecated local-time setters: a date at 00:00 and a time of 14:30 give
        // that same day at 14:30 in the browser's time zone.
        result.setHours(time.getHours());
        result.setMinutes(time.getMinutes());
        return result;
    }

    @Override
    public boolean isEnabled()
    {
        // Reports enabled only when both boxes are enabled; setEnabled always switches them
        // together.
        return dateTextBox.isEnabled() && timeBox.isEnabled();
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
        timeBox.setEnabled(enabled);
    }

    @Override
    public void setTimeRoundingMode(TimeRoundingMode roundingMode)
    {
        // Only the date box holds a rounding mode and the time box is unaffected; the calendar
        // handler reads this mode on each pick.
        dateTextBox.setTimeRoundingMode(roundingMode);
    }

    @Override
    public void setValue(Date value)
    {
        setValue(value, false);
    }

    /**
     * Устанавливает значение в оба поля; null игнорируется
     */
    @Override
    public void setValue(Date value, boolean fireEvents)
    {
        // Because null is skipped, this method cannot empty the boxes; the value goes unchanged
        // into both boxes.
        if (null != value)
        {
            dateTextBox.setValue(value);
            timeBox.setValue(value);
        }
        // событие ValueChange не генерируется
    }
}
