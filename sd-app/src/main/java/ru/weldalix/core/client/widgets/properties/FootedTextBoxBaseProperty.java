/*
 * Concrete footed text property over a generic FootedTextBoxBase. It accepts any inner box that is
 * focusable and yields a String value, and it adds nothing beyond its base.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.gwt.user.client.ui.Focusable;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.FootedTextBoxBase;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Поле ввода для атрибута текста с указанием единицы измерения
 *
 */
public class FootedTextBoxBaseProperty<V extends Focusable & HasValueOrThrow<String>> extends FootedTextBoxPropertyBase<V, FootedTextBoxBase<V>>
{
    @Inject
    public FootedTextBoxBaseProperty(FootedTextBoxBase<V> widget)
    {
        super(widget);
    }
}
