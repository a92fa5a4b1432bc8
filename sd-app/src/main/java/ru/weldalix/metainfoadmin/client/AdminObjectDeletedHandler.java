package ru.weldalix.metainfoadmin.client;

import com.google.gwt.event.shared.EventHandler;

/**
 * Receives AdminObjectDeletedEvent from the event bus.
 */
public interface AdminObjectDeletedHandler extends EventHandler
{
    /**
     * Вызывается при получении события удаления объектов администрирования.
     *
     * @param event
     *            событие.
     */
    void onAdminObjectDeleted(AdminObjectDeletedEvent event);
}
