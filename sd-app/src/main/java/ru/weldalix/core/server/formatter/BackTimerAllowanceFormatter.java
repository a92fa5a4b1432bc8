/*
 * Formats a back timer's allowance as time text through formatLongToTime with its flag set to
 * true. It returns an empty string when the timer has no allowance.
 */
package ru.weldalix.core.server.formatter;

import javax.inject.Inject;

import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.timer.BackTimerDto;

@FormatterComponent(presentations = "backTimerAllowanceV", priority = 10)
public class BackTimerAllowanceFormatter extends AbstractFormatter<BackTimerDto>
{
    @Inject
    Formatters formatters;

    @Override
    protected String formatNotNull(FormatterContext context, BackTimerDto value)
    {
        if (null == value.getAllowance())
        {
            return "";
        }
        return formatters.formatLongToTime(value.getAllowance(), true).asString();
    }
}
