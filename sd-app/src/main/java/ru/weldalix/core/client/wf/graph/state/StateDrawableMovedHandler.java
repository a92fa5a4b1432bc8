/*
 * Receivers of StateDrawableMovedEvent can inspect the moved node and set rollback to undo the
 * move.
 */
package ru.weldalix.core.client.wf.graph.state;

import com.google.gwt.event.shared.EventHandler;

public interface StateDrawableMovedHandler extends EventHandler
{
    /**
     * Обработчик события
     * 
     * @param event - событие
     */
    void onStateDrawableMoved(StateDrawableMovedEvent event);
}
