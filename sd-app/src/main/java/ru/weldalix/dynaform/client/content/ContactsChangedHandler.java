package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик для ContactsChangedEvent.
 */
public interface ContactsChangedHandler
    extends EventHandler
{
    /**
     * Обрабатывает изменение контактов.
     * 
     * @param event
     *            - событие о котором идет речь
     */
    void onContactsChanged(ContactsChangedEvent event);
}
