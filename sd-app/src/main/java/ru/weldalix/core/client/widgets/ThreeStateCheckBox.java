/*
 * Checkbox with a third, partial state: a flag records it and is copied onto the inner input
 * element's indeterminate property, and getValue reports null while it is set. setValue maps null
 * to partial over an unchecked box, and a user click clears the partial state before the normal
 * click handling runs.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.CheckBox;

/**
 * Флажок с тремя состояниями: отмечен (true), не отмечен (false) и частично отмечен (null)
 */
public class ThreeStateCheckBox extends CheckBox
{
    private static final String INDETERMINATE = "indeterminate";
    private static final String ACTIVE_STYLE = "active";

    private boolean indeterminate = false;

    @Override
    public Boolean getValue()
    {
        return indeterminate ? null : super.getValue();
    }

    /**
     * Щелчок пользователя снимает частичную отметку
     */
    @Override
    public void onBrowserEvent(Event event)
    {
        if (Event.ONCLICK == event.getTypeInt() && indeterminate)
        {
            indeterminate = false;
            getInputElement().setPropertyBoolean(INDETERMINATE, false);
        }
        super.onBrowserEvent(event);
    }

    /**
     * Подсвечивает флажок (например, при наведении на строку или столбец)
     */
    public void setActive(boolean active)
    {
        setStyleDependentName(ACTIVE_STYLE, active);
    }

    @Override
    public void setValue(Boolean value, boolean fireEvents)
    {
        // The old value is read before the flag changes, so going from partial to true compares
        // null with true and fires a change event.
        Boolean oldValue = getValue();
        indeterminate = null == value;
        getInputElement().setPropertyBoolean(INDETERMINATE, indeterminate);
        // Events are suppressed here so that only the three-state comparison below fires; a null
        // value is stored as unchecked underneath.
        super.setValue(Boolean.TRUE.equals(value), false);
        if (fireEvents)
        {
            ValueChangeEvent.fireIfNotEqual(this, oldValue, value);
        }
    }

    private Element getInputElement()
    {
        return getElement().getFirstChildElement();
    }
}
