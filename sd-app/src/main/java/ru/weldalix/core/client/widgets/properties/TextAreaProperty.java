/*
 * Multi-line string property over a text-area widget; each constructor sets the height to five
 * visible lines after the base class has taken the widget.
 */
package ru.weldalix.core.client.widgets.properties;

import ru.weldalix.core.client.widgets.NauTextArea;
import ru.weldalix.core.client.widgets.TextAreaWidget;

/**
 * Создание свойства из текстового поля для ввода многострочного текста.
 *
 */
public class TextAreaProperty extends PropertyBase<String, NauTextArea>
{
    public TextAreaProperty()
    {
        super(new TextAreaWidget());
        setVisibleLines();
    }

    public TextAreaProperty(String caption)
    {
        super(caption, new TextAreaWidget());
        setVisibleLines();
    }

    private void setVisibleLines()
    {
        // Reads the value field inherited from PropertyBase, which the super(...) call fills, so
        // this can only run after that call.
        super.value.setVisibleLines(5);
    }

}
