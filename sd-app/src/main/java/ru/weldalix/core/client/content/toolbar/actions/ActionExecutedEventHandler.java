/*
 * Listener interface that ActionExecutedEvent.dispatch calls with the event itself.
 */
package ru.weldalix.core.client.content.toolbar.actions;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события о выполненном действии
 */
public interface ActionExecutedEventHandler extends EventHandler
{
    void onActionExecutedEvent(ActionExecutedEvent e);
}
