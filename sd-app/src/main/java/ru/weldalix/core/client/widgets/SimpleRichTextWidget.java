package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.Panel;

/**
 * Простейший редактор для разукрашивания текста в поле ввода с упрощённой панелью кнопок
 * {@link SimpleRichTextToolbar}.
 */
public class SimpleRichTextWidget extends RichTextWidget
{
    public SimpleRichTextWidget()
    {
        super("100%", "76px");
    }

    @Override
    protected Panel buildPanel(String width, String height)
    {
        Panel panel = super.buildPanel(width, height);
        // заменяем панель кнопок на упрощённую, сохраняя её положение над полем ввода
        panel.remove(toolbar);
        panel.remove(area);
        // The field is reassigned so later references to toolbar point to the simplified instance.
        toolbar = new SimpleRichTextToolbar(this);
        panel.add(toolbar);
        panel.add(area);
        return panel;
    }
}
