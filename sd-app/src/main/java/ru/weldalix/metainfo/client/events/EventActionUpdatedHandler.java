/*
 * Callback invoked with the event carrying an updated event action.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Сигнализация изменения воздействия на событие
 */
public interface EventActionUpdatedHandler extends EventHandler
{
    void onEventActionUpdated(EventActionUpdatedEvent event);
}
