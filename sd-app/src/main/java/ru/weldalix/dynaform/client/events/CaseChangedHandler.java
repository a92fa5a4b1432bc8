package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события смены типа
 * @see "ru.weldalix.dynaform.client.events.CaseChangedEvent"
 *
 */
public interface CaseChangedHandler extends EventHandler
{
    /**
     * Обработать событие
     * @param event событие
     */
    void onCaseChanged(CaseChangedEvent event);
}
