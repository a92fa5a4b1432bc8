package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.event.shared.EventHandler;

/**
 * Интерфейс обработчика события переноса инструмента
 */
public interface MoveToolHandler extends EventHandler
{

    /** Обработчик переноса инструмента */
    void onMoveTool(MoveToolEvent event);

}
