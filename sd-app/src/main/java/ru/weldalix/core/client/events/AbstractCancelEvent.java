package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие, которое обработчик может отменить
 *
 * @param <H> тип обработчика
 */
public abstract class AbstractCancelEvent<H extends EventHandler> extends GwtEvent<H>
{
    /**
     * Once set, the flag is never cleared, so a cancelled event stays cancelled for every later
     * handler.
     */
    private boolean canceled = false;

    /**
     * Отменить действие, о котором сообщает событие
     */
    public void cancel()
    {
        canceled = true;
    }

    public boolean isCanceled()
    {
        return canceled;
    }
}
