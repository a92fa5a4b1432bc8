/*
 * Exposes an HTML widget's markup as a string value: setValue writes the markup with setHTML,
 * getValueOrThrow reads it back with getHTML, and getValue goes through
 * ParseExceptionsUtils.getValueSafe. The enabled flag is only stored and returned.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasEnabled;

import java.text.ParseException;

import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

/**
 * Виджет, значением которого является html-разметка
 */
public class HTMLWidget extends HTML implements HasValueOrThrow<String>, HasEnabled
{
    private boolean enabled = true;

    public HTMLWidget()
    {
        super();
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    @Override
    public String getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }

    @Override
    public String getValueOrThrow() throws ParseException
    {
        return getHTML();
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public void setValue(String value)
    {
        setHTML(value);
    }

    @Override
    public void setValue(String value, boolean fireEvents)
    {
        // The previous markup is read before it is overwritten so the change event can compare old
        // and new; fireIfNotEqual fires nothing when they are equal, for example when the same
        // string is set twice.
        String oldValue = getValue();
        setValue(value);
        if (fireEvents)
        {
            ValueChangeEvent.fireIfNotEqual(this, oldValue, value);
        }
    }
}
