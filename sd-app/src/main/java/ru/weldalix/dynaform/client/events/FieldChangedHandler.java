package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события {@link FieldChangedEvent}
 * 
 */
public interface FieldChangedHandler extends EventHandler
{
    /**
     * Обработать событие
     * @param event событие
     */
    void onFieldChanged(FieldChangedEvent event);
}
