/*
 * Combines two injected date boxes into one widget whose value is a two-element list [from, to].
 * The from box rounds times to the start of the day and the to box rounds them to the end of the
 * day, so a chosen interval covers whole days. A shared handler listens to both boxes and, on any
 * change, fires this widget's own value change event carrying the current pair. Enabling, reading
 * and writing the value are likewise handed to the two boxes in from-then-to order.
 */
package ru.weldalix.core.client.widgets;

import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasDirectionalText;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.assistedinject.Assisted;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;

public class DateIntervalTwoBoxesWidget extends Composite implements HasEnabled,
        HasValueOrThrow<List<Date>>
{
    interface DateIntervalTwoBoxesWidgetUiBinder extends UiBinder<FlowPanel, DateIntervalTwoBoxesWidget>
    {
    }

    private static DateIntervalTwoBoxesWidgetUiBinder uiBinder = GWT.create(DateIntervalTwoBoxesWidgetUiBinder.class);
    @UiField
    FlowPanel panel;
    @UiField
    Label fromLabel;
    @UiField(provided = true)
    HasValueOrThrow<Date> fromDateBox;
    @UiField
    Label toLabel;
    @UiField(provided = true)
    HasValueOrThrow<Date> toDateBox;

    /**
     * Ignores which box changed and always republishes both current values, so listeners receive
     * the whole interval, with either element possibly null.
     */
    private class DateVCH implements ValueChangeHandler<Date>
    {
        public void onValueChange(ValueChangeEvent<Date> event)
        {
            if (dateHandler == null)
                return;
            Date from = fromDateBox.getValue();
            Date to = toDateBox.getValue();
            ValueChangeEvent.fire(DateIntervalTwoBoxesWidget.this, Lists.newArrayList(from, to));
        }
    }

    private final ValueChangeHandler<Date> dateHandler = new DateVCH();

    @Inject
    public DateIntervalTwoBoxesWidget(@Assisted("from") final HasTimeRoundingMode fromDateBox,
            @Assisted("to") final HasTimeRoundingMode toDateBox)
    {
        // Both provided UiFields must be set before createAndBindUi runs, because the binder uses
        // these instances instead of creating its own.
        this.fromDateBox = fromDateBox;
        this.toDateBox = toDateBox;

        initWidget(uiBinder.createAndBindUi(this));
        this.fromDateBox.addValueChangeHandler(dateHandler);
        this.toDateBox.addValueChangeHandler(dateHandler);

        fromDateBox.setTimeRoundingMode(HasTimeRoundingMode.TimeRoundingMode.START_OF_DAY);
        toDateBox.setTimeRoundingMode(HasTimeRoundingMode.TimeRoundingMode.END_OF_DAY);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<List<Date>> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    public HasValueOrThrow<Date> getFromDateBox()
    {
        return fromDateBox;
    }

    public HasDirectionalText getFromLabel()
    {
        return fromLabel;
    }

    public HasValueOrThrow<Date> getToDateBox()
    {
        return toDateBox;
    }

    public HasDirectionalText getToLabel()
    {
        return toLabel;
    }

    /**
     * значение
     *
     * @return список для дат [from, to] или (null, null)
     */
    public List<Date> getValue()
    {
        return Lists.newArrayList(fromDateBox.getValue(), toDateBox.getValue());
    }

    /**
     * The from box is parsed first. If it throws, the to box is not parsed and any error in it is
     * not reported.
     */
    public List<Date> getValueOrThrow() throws ParseException
    {
        return Lists.newArrayList(fromDateBox.getValueOrThrow(), toDateBox.getValueOrThrow());
    }

    public boolean isEnabled()
    {
        // Both boxes must implement HasEnabled or these casts throw ClassCastException. The pair
        // counts as enabled only when both boxes are.
        return ((HasEnabled)fromDateBox).isEnabled() && ((HasEnabled)toDateBox).isEnabled();
    }

    public void setEnabled(boolean enabled)
    {
        ((HasEnabled)fromDateBox).setEnabled(enabled);
        ((HasEnabled)toDateBox).setEnabled(enabled);
    }

    /**
     * значение
     *
     * @param value - список с двумя значениями [from, to]
     */
    public void setValue(List<Date> value)
    {
        setValue(value, false);
    }

    /**
     * значение
     *
     * @param value       - список с двумя значениями [from, to]
     * @param fireHandler - вызывать ли событие
     */
    public void setValue(List<Date> value, boolean fireHandler)
    {
        // Lists shorter than two elements are rejected, and elements beyond the second are
        // ignored. Example: [d1, d2, d3] sets from to d1 and to to d2.
        if (value.size() < 2)
            throw new IllegalArgumentException("DateIntervalTwoBoxesWidget.setValue - argument size < 2");

        // Each box receives fireHandler. If a box fires its own change event, the shared handler
        // republishes the pair, so one call can produce one combined event per box.
        fromDateBox.setValue(value.get(0), fireHandler);
        toDateBox.setValue(value.get(1), fireHandler);
    }
}
