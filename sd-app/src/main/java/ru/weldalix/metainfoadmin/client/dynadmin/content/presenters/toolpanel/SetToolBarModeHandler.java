package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.event.shared.EventHandler;

/**
 * Интерфейс обработчика события изменения режима панели действий
 */
public interface SetToolBarModeHandler extends EventHandler
{
    /**
     * Обработчик события
     */
    void onSetToolBarMode(SetToolBarModeEvent event);
}
