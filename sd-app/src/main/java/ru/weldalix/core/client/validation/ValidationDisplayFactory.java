package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Выдаёт место для показа сообщений валидации значения
 */
@Singleton
public class ValidationDisplayFactory
{
    /**
     * Свойство само показывает сообщения; для остальных виджетов создаётся {@link ValidationBox}
     */
    public HasValidationCallback getValidationBox(HasValueOrThrow<?> value)
    {
        // A value that already implements HasValidationCallback shows its own messages, so no
        // extra box is added next to it.
        if (value instanceof HasValidationCallback)
        {
            return (HasValidationCallback)value;
        }
        // Each call creates a new box; the caller must keep it to clear the same messages later.
        return new ValidationBox(value.asWidget());
    }
}
