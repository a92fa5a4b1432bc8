package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события {@link TriggerUpdatedEvent}
 */
public interface TriggerUpdatedHandler extends EventHandler
{
    /**
     * Вызывается, когда был отредактирован хотя бы 1 скрипт-триггер в сценариях
     *
     * @param event
     */
    void onTriggerUpdated(TriggerUpdatedEvent event);
}
