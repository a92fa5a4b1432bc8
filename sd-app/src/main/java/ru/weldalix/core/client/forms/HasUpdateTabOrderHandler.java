package ru.weldalix.core.client.forms;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

/**
 * Источник событий обновления порядка табулирования
 */
public interface HasUpdateTabOrderHandler extends HasHandlers
{
    /**
     * Добавляет обработчик события обновления порядка табулирования
     *
     * @param handler - обработчик 
     * @return {@link HandlerRegistration}
     */
    HandlerRegistration addUpdateTabOrderHandler(UpdateTabOrderHandler handler);
}
