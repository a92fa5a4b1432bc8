package ru.weldalix.core.client.validation;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события о результате валидации
 */
public interface ValidationEventHandler extends EventHandler
{
    /**
     * Called for both outcomes; check event.isValid().
     */
    void onValidation(ValidationEvent event);
}
