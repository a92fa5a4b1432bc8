/*
 * Formats a bare timer Status with the same Timer.Status.<name> message key as
 * TimerStatusFormatter. It covers the presentations that the timer DTO formatters register at
 * priority 10, while this class registers at priority 100.
 */
package ru.weldalix.core.server.formatter;

import com.google.common.base.Predicate;

import javax.inject.Inject;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;
import ru.weldalix.core.shared.timer.Status;

/**
 * Форматтер для статусов таймера.
 */
@FormatterComponent(presentations = {"timerElapsedV", "timerStatusV", "backTimerAllowanceV", "backTimerStatusV", "backTimerDeadLineV", "backTimerYesNo"}, criteria = TimerStatusValueFormatter.Criteria.class, priority = 100)
public class TimerStatusValueFormatter extends AbstractFormatter<Status>
{
    @Inject
    MessageFacade messages;

    // FormatterServiceBean creates and autowires this criteria. It admits only Status values, so
    // this registration applies only when the value being formatted is a Status.
    public static class Criteria implements Predicate<Object>
    {
        @Override
        public boolean apply(Object input)
        {
            return input instanceof Status;
        }
    }

    @Override
    protected String formatNotNull(FormatterContext context, Status value)
    {
        return messages.getMessage("Timer.Status." + value.name());
    }
}
