/*
 * Formats a collection of timer status codes as their localized names joined together. Each code
 * is resolved to a Status constant, and that constant's enum name is the key into the localized
 * statuses map.
 */
package ru.weldalix.core.client.formatters;

import com.google.common.base.Function;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.timer.TimerConstants;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;
import ru.weldalix.core.shared.timer.Status;

/**
 * Форматтер для выведения статусов обработки таймера
 *
 */
public class TimerStatusFormatter extends AbstractFormatter<Collection<String>>
{
    @Inject
    TimerConstants timerConstants;

    @Override
    protected String formatNotNull(FormatterContext context, Collection<String> value)
    {
        return StringUtilities.join(value, new Function<String,String>()
        {
            @Override
            public String apply(String code)
            {
                Status status = Status.getByCode(code);
                // The map is keyed by the enum name, not by the raw code.
                String key = status.name();
                // A name with no entry in the map shows placeholder text rather than failing.
                if(!timerConstants.statuses().containsKey(key))
                    return "[status key not found]";
                return timerConstants.statuses().get(key);
            }
            
        });
    }
}
