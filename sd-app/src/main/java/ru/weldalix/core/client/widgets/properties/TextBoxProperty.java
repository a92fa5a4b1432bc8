/*
 * String property over a text-box widget. It forwards the maximum length to the widget and shows
 * its value through the injected formatter.
 */
package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.NauTextBox;
import ru.weldalix.core.client.widgets.TextBoxWidget;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Tекстовое свойство
 *
 */
public class TextBoxProperty extends PropertyBase<String, NauTextBox>
{
    /**
     * Filled by field injection, not by the constructors, so getPropertyValue works only on
     * instances the injector has built or injected.
     */
    @Inject
    FormatterService formatter;

    public TextBoxProperty()
    {
        super(new TextBoxWidget());
    }

    public TextBoxProperty(String caption)
    {
        super(caption, new TextBoxWidget());
    }

    /**
     * Reads the limit from the widget, so nothing is stored on the property itself.
     */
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
        // Renders the current value with the "textView" format code and null as the first
        // argument.
        return formatter.format(null, "textView", getValue());
    }

}
