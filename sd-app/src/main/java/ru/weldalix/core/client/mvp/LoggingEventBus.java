/*
 * Event bus that writes a log line for each event and then dispatches it in the normal
 * SimpleEventBus way.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.SimpleEventBus;

import java.util.logging.Logger;

/**
 * Event bus that logs event propagation at the FINER log level.
 */
public class LoggingEventBus extends SimpleEventBus
{

    /**
     * The first bus constructed creates the logger lazily, and all later instances share it.
     */
    private static Logger LOG = null;

    LoggingEventBus()
    {
        if (LOG == null)
        {
            LOG = Logger.getLogger(LoggingEventBus.class.getName());
        }
    }

    @Override
    public void fireEvent(GwtEvent<?> event)
    {
        // The message string is built before the call, even when FINER logging is turned off.
        LOG.finer(firing(event));
        super.fireEvent(event);
    }

    @Override
    public void fireEventFromSource(GwtEvent<?> event, Object source)
    {
        // The source's toString is appended directly after the words "from source".
        LOG.finer(firing(event) + " from source" + source);
        super.fireEventFromSource(event, source);
    }

    private String firing(GwtEvent<?> event)
    {
        return "Firing " + event.toDebugString();
    }

}
