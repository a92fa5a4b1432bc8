/*
 * Footed text box over a plain TextBoxWidget that also exposes the inner box's maximum length.
 */
package ru.weldalix.core.client.widgets;

/**
 * "Подножное" текстовое поле
 * 
 */
public class FootedTextBox extends FootedTextBoxBase<TextBoxWidget>
{
    /**
     * Конструктор
     */
    public FootedTextBox()
    {
        super(new TextBoxWidget());
    }

    /**
     * Конструктор
     * 
     * @param text
     *            текст
     */
    public FootedTextBox(String text)
    {
        super(new TextBoxWidget(), text);
    }

    /**
     * Both length methods act directly on the wrapped box inherited from the base class.
     */
    public int getMaxLength()
    {
        return box.getMaxLength();
    }

    public void setMaxLength(int maxLength)
    {
        box.setMaxLength(maxLength);
    }
}
