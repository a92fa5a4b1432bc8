/*
 * Variant of DateTimeFormatter for "dateTimeWithSecondsView" that overrides both hooks, so the
 * default part and the time-zone part include seconds. The comparison and the parenthesised append
 * stay in the parent.
 */
package ru.weldalix.core.shared.attr.formatters;

import java.util.Date;

import ru.weldalix.core.shared.attr.FormatterComponent;

/*
 * Форматтер для отображения даты с временем (с секундами)
 */
@FormatterComponent(presentations = "dateTimeWithSecondsView")
public class DateTimeWithSecondsFormatter extends DateTimeFormatter
{
    @Override
    protected String formatDateTime(Date value)
    {
        return formatters.formatDateTimeWithSeconds(value);
    }

    @Override
    protected String formatLocalDateTime(Date value, String timeZone)
    {
        return formatters.formatDateTime(value, timeZone, "dd.MM.yyyy HH:mm:ss");
    }
}
