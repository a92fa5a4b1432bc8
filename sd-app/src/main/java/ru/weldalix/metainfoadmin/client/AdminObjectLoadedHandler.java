package ru.weldalix.metainfoadmin.client;

import com.google.gwt.event.shared.EventHandler;

/**
 * Receives AdminObjectLoadedEvent from the event bus.
 */
public interface AdminObjectLoadedHandler extends EventHandler
{
    /**
     * Вызывается при получении события добавления объектов администрирования.
     *
     * @param event
     *            событие.
     */
    void onAdminObjectLoaded(AdminObjectLoadedEvent event);
}
