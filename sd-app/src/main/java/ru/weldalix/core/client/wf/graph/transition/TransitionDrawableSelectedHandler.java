package ru.weldalix.core.client.wf.graph.transition;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handlers should read isSelected() on the event's transition, because the event is sent on
 * deselection too.
 */
public interface TransitionDrawableSelectedHandler extends EventHandler
{
    /**
     * Обрабатывает событие выбора перехода.
     *
     * @param event
     *            событие выбора перехода
     */
    void onTransitionDrawableSelected(TransitionDrawableSelectedEvent event);
}
