/*
 * Wraps an IntegerTextBox as a Long-valued form property, passes the maximum length through to the
 * box, and renders the value as text with the integerView formatter.
 */
package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.IntegerTextBox;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Поле для отображения и редактирования целочисленного значения.
 */
public class IntegerBoxProperty extends PropertyBase<Long, IntegerTextBox>
{
    /**
     * Filled only when the injector builds the property, as the INTEGER binding does; an instance
     * made with new keeps it null, so getPropertyValue cannot format.
     */
    @Inject
    FormatterService formatter;

    public IntegerBoxProperty()
    {
        super(new IntegerTextBox());
    }

    public IntegerBoxProperty(String caption)
    {
        super(caption, new IntegerTextBox());
    }

    @Override
    public int getMaxLength()
    {
        return getValueWidget().getMaxLength();
    }

    @Override
    public void setMaxLength(int maxLength)
    {
        getValueWidget().setMaxLength(maxLength);
    }

    @Override
    protected String getPropertyValue()
    {
        return formatter.format(null, "integerView", getValue());
    }
}
