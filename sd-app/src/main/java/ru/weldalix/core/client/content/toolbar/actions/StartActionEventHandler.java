/*
 * Listener interface that StartActionEvent.dispatch calls with the event.
 */
package ru.weldalix.core.client.content.toolbar.actions;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события начала выполнения действия
 */
public interface StartActionEventHandler extends EventHandler
{
    void onStartAction(StartActionEvent event);
}
