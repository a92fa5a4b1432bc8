package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик событий валидации 
 * @see "ru.weldalix.dynaform.client.events.ValidateEvent"
 */
public interface ValidateHandler extends EventHandler
{
    /**
     * Вызывается при валидации формы,
     * выполняет валидацию.
     * @param event событие
     */
    public void onValidate(ValidateEvent event);
}
