package ru.weldalix.core.server.formatter;

import javax.inject.Inject;

import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.timer.BackTimerDto;

@FormatterComponent(presentations = "backTimerDeadLineV", priority = 10)
public class BackTimerDeadLineFormatter extends AbstractFormatter<BackTimerDto>
{
    /**
     * Day-first pattern. HH gives a 24-hour clock, so a deadline at 2 pm shows as 14:00.
     */
    public static final String DATE_TIME_PATTERN = "dd.MM.yyyy HH:mm";
    
    @Inject
    private Formatters formatters;

    @Inject
    private TimeZoneUtils timeZoneUtils;
    
    @Override
    protected String formatNotNull(FormatterContext context, BackTimerDto value)
    {
        if (null == value.getDeadLineTime())
        {
            return "";
        }

        // The time zone ID comes from TimeZoneUtils on every call, so the same deadline can print
        // differently in different time zones.
        return formatters.formatDateTime(value.getDeadLineTime(), timeZoneUtils.getCurrentTimeZone().getID(),
                DATE_TIME_PATTERN);
    }
}
