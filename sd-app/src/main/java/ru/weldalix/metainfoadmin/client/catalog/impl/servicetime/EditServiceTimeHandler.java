package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import com.google.gwt.event.shared.EventHandler;

/**
 * Интерфейс для реализации получения события на редактирование объекта.
 */
public interface EditServiceTimeHandler extends EventHandler
{
    /**
     * Called once per event; the handler should report the result through the event's callback.
     */
    void onEdit(EditServiceTimeEvent event);
}
