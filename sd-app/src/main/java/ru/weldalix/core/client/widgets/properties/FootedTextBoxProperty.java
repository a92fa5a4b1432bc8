package ru.weldalix.core.client.widgets.properties;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.FootedTextBox;
import ru.weldalix.core.client.widgets.TextBoxWidget;

/**
 * Поле ввода для атрибута текста с указанием единицы измерения
 */
public class FootedTextBoxProperty extends FootedTextBoxPropertyBase<TextBoxWidget, FootedTextBox>
{
    @Inject
    public FootedTextBoxProperty(FootedTextBox widget)
    {
        // This is the base property fixed to a TextBoxWidget inner field.
        super(widget);
    }
}
