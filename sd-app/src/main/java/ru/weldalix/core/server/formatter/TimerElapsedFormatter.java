/*
 * Formats a timer's elapsed time through formatLongToTime with its flag set to false, unlike the
 * allowance formatter, which passes true. It is registered for timerElapsedV at priority 10.
 */
package ru.weldalix.core.server.formatter;

import javax.inject.Inject;

import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.timer.TimerDto;

@FormatterComponent(presentations = "timerElapsedV", priority = 10)
public class TimerElapsedFormatter extends AbstractFormatter<TimerDto>
{
    @Inject
    Formatters formatters;

    @Override
    protected String formatNotNull(FormatterContext context, TimerDto value)
    {
        return formatters.formatLongToTime(value.getElapsed(), false).asString();
    }
}
