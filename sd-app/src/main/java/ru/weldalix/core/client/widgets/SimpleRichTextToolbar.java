package ru.weldalix.core.client.widgets;

/**
 * Панель кнопок для простого разукрашивания текста в поле ввода: {@link RichTextToolbar}
 * без нижней панели и кнопок верхнего и нижнего индекса.
 */
public class SimpleRichTextToolbar extends RichTextToolbar
{
    public SimpleRichTextToolbar(RichTextWidget rtfWidget)
    {
        super(rtfWidget);

        // Fields inherited from RichTextToolbar are removed after the parent has fully built its
        // layout.
        outer.remove(bottomPanel);
        topPanel.remove(subscript);
        topPanel.remove(superscript);
    }
}
