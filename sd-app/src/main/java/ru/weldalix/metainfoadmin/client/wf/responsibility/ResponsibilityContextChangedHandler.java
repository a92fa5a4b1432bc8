/*
 * This is the callback for ResponsibilityContextChangedEvent: the event's dispatch calls its one
 * method and passes the event itself.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события {@link ResponsibilityContextChangedEvent}
 */
public interface ResponsibilityContextChangedHandler extends EventHandler
{
    void onResponsibilityContextChanged(ResponsibilityContextChangedEvent e);
}
