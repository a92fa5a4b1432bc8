/*
 * Validator that accepts every value: the synchronous check returns true and the asynchronous one
 * adds no message.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Валидатор, который всегда возвращает валидность.
 */
@Singleton
public class AlwaysTrueValidator<T> implements Validator<T>
{

    @Override
    public boolean validate(HasValueOrThrow<T> hasValue, HasValidationCallback callback)
    {
        return true;
    }

    /**
     * Does nothing, so the callback never receives a message.
     */
    @Override
    public void validateAsync(HasValueOrThrow<T> hasValue, HasValidationCallback callback)
    {
    }

}
