/*
 * Gives the localized name of a timer's status for both the forward and back timer presentations.
 * The message key is Timer.Status followed by the status constant name, so EXCEED looks up
 * Timer.Status.EXCEED.
 */
package ru.weldalix.core.server.formatter;

import javax.inject.Inject;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;
import ru.weldalix.core.shared.timer.AbstractTimerDto;

@FormatterComponent(presentations = {"timerStatusV", "backTimerStatusV"}, priority = 10)
public class TimerStatusFormatter extends AbstractFormatter<AbstractTimerDto>
{
    @Inject
    MessageFacade messages;

    @Override
    protected String formatNotNull(FormatterContext context, AbstractTimerDto value)
    {
        return messages.getMessage("Timer.Status." + value.getStatus().name());
    }
}
