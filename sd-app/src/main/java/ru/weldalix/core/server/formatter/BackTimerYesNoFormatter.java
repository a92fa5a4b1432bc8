/*
 * Turns a back timer into a localized message saying whether it has expired.
 */
package ru.weldalix.core.server.formatter;

import javax.inject.Inject;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;

/**
 * Форматирование обратного таймера
 * {@link ru.weldalix.core.shared.timer.BackTimerDto}
 */
@FormatterComponent(presentations = "backTimerYesNo", priority = 10)
public class BackTimerYesNoFormatter extends AbstractFormatter<BackTimerDto>
{
    @Inject
    MessageFacade messages;

    @Override
    protected String formatNotNull(FormatterContext context, BackTimerDto value)
    {
        String string;
        // Only the EXCEED status selects timer.expired. Every other status selects
        // timer.notExpired, including null, because EXCEED.equals(null) is false.
        if (Status.EXCEED.equals(value.getStatus()))
        {
            string = "timer.expired";
        }
        else
        {
            string = "timer.notExpired";
        }
        // The key is looked up in MessageFacade, not returned as it is.
        return messages.getMessage(string);
    }
}
