/*
 * Translates a deadline status key into its localized text from the timer constants map.
 */
package ru.weldalix.core.client.formatters;

import javax.inject.Inject;

import ru.weldalix.core.client.timer.TimerConstants;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;

/**
 * Форматтер для выведения статуса таймера дедлайна - собственно из локалей
 */
public class TimerDeadLineStatusFormatter extends AbstractFormatter<String>
{
    
    @Inject
    TimerConstants timerConstants;

    @Override
    protected String formatNotNull(FormatterContext context, String value)
    {
        // An unknown key gives visible placeholder text instead of null.
        if(!timerConstants.deadLineStatuses().containsKey(value))
            return "[deadLineStatus key not found]";
        return timerConstants.deadLineStatuses().get(value);
    }

}
