/*
 * String property around a text box with a unit-of-measure footer; W fixes the wrapper type and V
 * the inner box. addExtClickHandler forwards a click handler to the wrapper's addClickHandler_2,
 * so callers reach the wrapper's extra click target without touching the widget directly.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Focusable;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.FootedTextBoxBase;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Поле ввода для атрибута текста с указанием единицы измерения
 */
public class FootedTextBoxPropertyBase<V extends Focusable & HasValueOrThrow<String>, W extends FootedTextBoxBase<V>> extends
        PropertyBase<String, W>
{
    @Inject
    public FootedTextBoxPropertyBase(W widget)
    {
        super(widget);
    }

    public void addExtClickHandler(ClickHandler handler)
    {
        getValueWidget().addClickHandler_2(handler);
    }
}
