/*
 * Formats a DateTimeInterval for "dtIntervalView" through the injected
 * Formatters.formatDateTimeInterval, which decides the wording; a null interval yields an empty
 * string.
 */
package ru.weldalix.core.shared.attr.formatters;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.common.Formatters;

@FormatterComponent(presentations = "dtIntervalView")
public class DateTimeIntervalFormatter extends AbstractFormatter<DateTimeInterval>
{
    @Inject
    Formatters formatters;

    @Override
    protected String formatNotNull(FormatterContext context, DateTimeInterval value)
    {
        return formatters.formatDateTimeInterval(value);
    }
}
