/*
 * Receivers of StateDrawableSelectedEvent are notified after a left click toggles a node's
 * selection.
 */
package ru.weldalix.core.client.wf.graph.state;

import com.google.gwt.event.shared.EventHandler;

public interface StateDrawableSelectedHandler extends EventHandler
{
    /**
     * Обработчик события
     * 
     * @param event - событие
     */
    void onStateDrawableSelected(StateDrawableSelectedEvent event);
}
