/*
 * Binds a string property to a rich-text widget, creating a new widget for each property, with or
 * without a caption.
 */
package ru.weldalix.core.client.widgets.properties;

import ru.weldalix.core.client.widgets.SimpleRichTextWidget;

public class SimpleRichTextAreaProperty extends PropertyBase<String, SimpleRichTextWidget>
{
    public SimpleRichTextAreaProperty()
    {
        super(new SimpleRichTextWidget());
    }

    public SimpleRichTextAreaProperty(String caption)
    {
        super(caption, new SimpleRichTextWidget());
    }

    /**
     * Passes the value and fireEvents flag to PropertyBase unchanged.
     */
    @Override
    public void setValue(String value, boolean fireEvents)
    {
        super.setValue(value, fireEvents);
    }
}
