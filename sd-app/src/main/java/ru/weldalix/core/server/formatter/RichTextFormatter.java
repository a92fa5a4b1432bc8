/*
 * Renders rich-text strings through Formatters.formatRichText for four presentations. All four
 * give identical output here because the context is never consulted.
 */
package ru.weldalix.core.server.formatter;

import javax.inject.Inject;

import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;
import ru.weldalix.core.shared.common.Formatters;

@FormatterComponent(presentations = { "richTextView", "richTextUnsafeView", "richTextWideView",
        "richTextUnsafeWideView" })
public class RichTextFormatter extends AbstractFormatter<String>
{
    @Inject
    Formatters formatters;

    @Override
    protected String formatNotNull(FormatterContext context, String value)
    {
        return formatters.formatRichText(value);
    }
    
}
