package ru.weldalix.core.client.wf.graph.state;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик нажатия на надпись узла
 */
public interface StateDrawableTitleClickedHandler extends EventHandler
{
    /**
     * Обработчик события
     * 
     * @param event - событие
     */
    void onStateDrawableTitleClicked(StateDrawableTitleClickedEvent event);
}
