/*
 * Edits a time span as a number plus a unit: an integer text box holds the length and an injected
 * select list holds the interval unit, placed side by side. Reading the value parses both parts
 * and wraps a failure of either in its own exception type, so callers can tell which part was
 * wrong. Setting the value splits a DateTimeInterval back into the two controls. Edits in either
 * control fire this widget's value change event, validation events toggle the error style on the
 * length box, and tab indexes go to the two controls in order from the base index.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

import java.text.ParseException;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.validation.ValidationEvent;
import ru.weldalix.core.client.validation.ValidationEventHandler;
import ru.weldalix.core.client.widgets.select2.single.DateTimeIntervalValueSelectList;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;
import ru.weldalix.metainfo.shared.Constants;

/**
 * Виджет для ввода интервала времени
 */
public class DateTimeIntervalWidget extends Composite implements HasValueOrThrow<DateTimeInterval>, HasEnabled, HasTabOrder
{
    /**
     * Thrown when the interval list fails to parse, keeping the original message and offset.
     */
    public static class IntervalParseException extends ParseException
    {
        private static final long serialVersionUID = 961964103977810236L;
        public IntervalParseException(String s, int errorOffset)
        {
            super(s, errorOffset);
        }

    }

    /**
     * Thrown when the length box fails to parse, keeping the original message and offset.
     */
    public static class LengthParseException extends ParseException
    {
        private static final long serialVersionUID = 7374060815055543799L;
        public LengthParseException(String s, int errorOffset)
        {
            super(s, errorOffset);
        }
    }

    /**
     * One class handles both the text box's DOM change event and the list's value change. Both
     * paths fire this widget's event with getValue(), not with the part that changed.
     */
    private class ValueChangeHandlerImpl implements ChangeHandler,
        ValueChangeHandler<Constants.DateTimeIntervalAttributeType.Interval>
    {

        @Override
        public void onChange(ChangeEvent event)
        {
            ValueChangeEvent.fire(DateTimeIntervalWidget.this, getValue());
        }

        @Override
        public void onValueChange(ValueChangeEvent<Constants.DateTimeIntervalAttributeType.Interval> event)
        {
            ValueChangeEvent.fire(DateTimeIntervalWidget.this, getValue());
        }
    }

    /**
     * Shared by all instances and created lazily by initMessages during the first construction.
     */
    static CommonMessages messages;

    IntegerTextBox lengthTextBox;

    DateTimeIntervalValueSelectList intervalList;

    /**
     * Starts at 1 until setBaseTabIndex changes it, and updateTabOrder reads it.
     */
    private int baseTabIndex = 1;

    @Inject
    public DateTimeIntervalWidget(final DateTimeIntervalValueSelectList intervalList)
    {
        // Must be assigned before buildPanel, which binds the list and adds it to the layout.
        this.intervalList = intervalList;

        initMessages();
        // buildPanel creates lengthTextBox, so the validation and drop handlers below must be
        // added after this call.
        initWidget(buildPanel());

        // Only the length box receives the error style. The interval list keeps its style on
        // validation.
        addHandler(new ValidationEventHandler()
        {
            @Override
            public void onValidation(ValidationEvent event)
            {
                if (event.isValid())
                {
                    lengthTextBox.removeStyleName(WidgetResources.INSTANCE.form().formTextFieldError());
                }
                else
                {
                    lengthTextBox.addStyleName(WidgetResources.INSTANCE.form().formTextFieldError());
                }
            }
        }, ValidationEvent.getType());

        lengthTextBox.addDropHandler(new NauDropHandler<DateTimeInterval>(this));
    }

    @Override
    public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<DateTimeInterval> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    @Override
    public int getBaseTabIndex()
    {
        return baseTabIndex;
    }

    @Override
    public Focusable getFirstFocusElement()
    {
        return lengthTextBox;
    }

    @Override
    public int getNextBaseTabIndex()
    {
        // Two tab stops are reserved, one for the length box and one for the interval list.
        // Example: a base of 5 leaves 7 for the next widget.
        return baseTabIndex + 2;
    }

    @Override
    public DateTimeInterval getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }

    @Override
    public DateTimeInterval getValueOrThrow() throws ParseException
    {
        // Length is parsed first. If it fails, a LengthParseException is thrown and the interval
        // is not checked. If both parse but either is empty, the result is null. For example,
        // length 3 with an empty list gives null, while 3 with a chosen unit gives
        // DateTimeInterval(3, unit).
        final Long length;
        try
        {
            length = lengthTextBox.getValueOrThrow();
        }
        catch (ParseException e)
        {
            throw new LengthParseException(e.getMessage(), e.getErrorOffset());
        }
        final Constants.DateTimeIntervalAttributeType.Interval interval;
        try
        {
            interval = intervalList.getValueOrThrow();
        }
        catch (ParseException e)
        {
            throw new IntervalParseException(e.getMessage(), e.getErrorOffset());
        }
        if (length == null || interval == null)
        {
            return null;
        }
        return new DateTimeInterval(length, interval);
    }

    @Override
    public boolean isEnabled()
    {
        return lengthTextBox.isEnabled() && intervalList.isEnabled();
    }

    @Override
    public void resetTabOrder()
    {
        TabOrderHelper.resetTabIndex(lengthTextBox);
        TabOrderHelper.resetTabIndex(intervalList);
    }

    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        this.baseTabIndex = baseTabIndex;
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        lengthTextBox.setEnabled(enabled);
        intervalList.setEnabled(enabled);
    }

    @Override
    public void setValue(final DateTimeInterval value)
    {
        setValue(value, false);
    }

    @Override
    public void setValue(DateTimeInterval value, boolean fireEvents)
    {
        // A null value clears both controls. Otherwise its length and interval go to their own
        // controls, and each control fires events according to fireEvents.
        final Long length = value == null ? null : value.getLength();
        final Constants.DateTimeIntervalAttributeType.Interval interval =
            value == null ? null : value.getInterval();
        lengthTextBox.setValue(length, fireEvents);
        intervalList.setValue(interval, fireEvents);
    }

    @Override
    public void updateTabOrder()
    {
        int nextTabIndex = baseTabIndex;
        // setTabIndex returns the index the next control should use, so the list comes right after
        // the length box.
        nextTabIndex = TabOrderHelper.setTabIndex(lengthTextBox, nextTabIndex);
        TabOrderHelper.setTabIndex(intervalList, nextTabIndex);
    }

    private Widget buildIntervalList()
    {
        intervalList.bind();
        intervalList.addValueChangeHandler(new ValueChangeHandlerImpl());
        intervalList.addStyleName(WidgetResources.INSTANCE.select().dateTimeintervalSelect());
        return intervalList;
    }

    private Widget buildLengthTextBox()
    {
        // The box is created here rather than injected. It is stored in the field before being
        // returned so the constructor can use it after initWidget.
        final IntegerTextBox result = new IntegerTextBox();
        result.addChangeHandler(new ValueChangeHandlerImpl());
        result.addStyleName(WidgetResources.INSTANCE.select().dateTimeIntervalInput());
        lengthTextBox = result;
        return result;
    }

    private Panel buildPanel()
    {
        final Panel result = new HorizontalPanel();
        result.add(buildLengthTextBox());
        result.add(buildIntervalList());
        result.addStyleName(WidgetResources.INSTANCE.select().dateTimeIntervalPanel());
        return result;
    }

    private void initMessages()
    {
        if (null == messages)
        {
            messages = GWT.create(CommonMessages.class);
        }
    }
}
