package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события {@link BeforeFieldChangedEvent}
 */
public interface BeforeFieldChangedHandler extends EventHandler
{
    /**
     * Обработать событие
     * @param event событие
     */
    void onBeforeFieldChanged(BeforeFieldChangedEvent event);
}
