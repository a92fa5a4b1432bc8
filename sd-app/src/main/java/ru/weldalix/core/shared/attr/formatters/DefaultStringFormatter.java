/*
 * Formats the listed checkbox, number, state-code, string and text presentations with the value's
 * own toString, without locale handling; a null value yields an empty string.
 */
package ru.weldalix.core.shared.attr.formatters;

import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Форматтер выводит данные, применяя стандартный {@link Object#toString()}.
 */
@FormatterComponent(presentations = {"checkbox", "radiobutton", "doubleView", "integerView", "stateCodeView",
        "stringView", "textView", "textWideView"})
public class DefaultStringFormatter extends AbstractFormatter<Object>
{
    @Override
    protected String formatNotNull(FormatterContext context, Object value)
    {
        return value.toString();
    }
}
