/*
 * Formats a Date for "dateView" by delegating to the injected Formatters.formatDate, which decides
 * the displayed pattern; a null date gives an empty string.
 */
package ru.weldalix.core.shared.attr.formatters;

import java.util.Date;

import javax.inject.Inject;

import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Форматтер для отображения даты без времени
 */
@FormatterComponent(presentations = "dateView")
public class DateFormatter extends AbstractFormatter<Date>
{
    @Inject
    Formatters formatters;

    @Override
    protected String formatNotNull(FormatterContext context, Date value)
    {
        return formatters.formatDate(value);
    }
}
