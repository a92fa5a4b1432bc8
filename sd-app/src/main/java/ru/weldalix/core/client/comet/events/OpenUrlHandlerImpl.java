/*
 * Opens a URL pushed to the client in an OpenUrlEvent, but only after the server grants a lock for
 * the event's UUID. It sends an OpenUrlLockAction through the dispatcher and acts only in the
 * success callback. The event's mode then picks between the current page and a new window.
 */
package ru.weldalix.core.client.comet.events;

import com.google.gwt.user.client.Window;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.comet.dispatch.OpenUrlLockAction;
import ru.weldalix.core.shared.comet.events.OpenUrlEvent;
import ru.weldalix.core.shared.comet.events.OpenUrlHandler;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Обработчик события {@link OpenUrlEvent}.
 */
@Singleton
public class OpenUrlHandlerImpl implements OpenUrlHandler
{
    /**
     * Logger name is a fixed string rather than the class name.
     */
    private final Logger LOG = Logger.getLogger("OpenUrlHandlerImpl");

    /**
     * Field injection, so the dispatcher is set only once the container builds this singleton.
     */
    @Inject
    private DispatchAsync dispatch;

    @Override
    public void onOpenUrl(final OpenUrlEvent event)
    {
        // The lock request is keyed by the event UUID; without a true answer the URL is never
        // opened.
        dispatch.execute(new OpenUrlLockAction(event.getUUID()), new BasicCallback<SimpleResult<Boolean>>()
        {
            @Override
            protected void handleSuccess(SimpleResult<Boolean> result)
            {
                // A false answer means the lock was refused, so nothing is logged or opened.
                if (!result.get().booleanValue())
                    return;
                if (LOG.isLoggable(Level.INFO))
                    LOG.info("Open url: " + event.getUrl() + " mode: " + event.getMode());
                // Any mode other than "current" or "new", including null, leaves the page
                // unchanged.
                if ("current".equals(event.getMode()))
                    Window.Location.assign(event.getUrl());
                else if ("new".equals(event.getMode()))
                    Window.open(event.getUrl(), "_blank", "");
            }
        });
    }
}
