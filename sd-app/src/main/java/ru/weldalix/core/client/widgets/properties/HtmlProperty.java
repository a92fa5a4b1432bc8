/*
 * Property that shows a string as HTML in an HTMLWidget, optionally with a caption. Its property
 * value is the current value formatted by the field-injected formatter with the "textView" code.
 */
package ru.weldalix.core.client.widgets.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HTMLWidget;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Виджет для отображения свойства в виде HTML
 *
 */
public class HtmlProperty extends PropertyBase<String, HTMLWidget>
{
    @Inject
    FormatterService formatter;

    public HtmlProperty()
    {
        super(new HTMLWidget());
    }

    public HtmlProperty(String caption)
    {
        super(caption, new HTMLWidget());
    }

    @Override
    protected String getPropertyValue()
    {
        return formatter.format(null, "textView", getValue());
    }
}
