/*
 * Formats a Hyperlink for "hyperlinkView" as its text followed by its URL in parentheses, omitting
 * any part that StringUtilities.isEmptyTrim reports as empty.
 */
package ru.weldalix.core.shared.attr.formatters;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Форматтер для гиперссылки.
 */
@FormatterComponent(presentations = "hyperlinkView")
public class HyperLinkFormatter extends AbstractFormatter<Hyperlink>
{
    @Override
    protected String formatNotNull(FormatterContext context, Hyperlink value)
    {
        StringBuilder sb = new StringBuilder();
        if (!StringUtilities.isEmptyTrim(value.getText()))
        {
            sb.append(value.getText());
        }
        if (!StringUtilities.isEmptyTrim(value.getURL()))
        {
            // Text "Docs" with URL "u" gives "Docs (u)", no text gives " (u)" with a leading
            // space, and neither part gives an empty string.
            sb.append(" (").append(value.getURL()).append(')');
        }
        return sb.toString();
    }
}
