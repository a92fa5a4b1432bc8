package ru.weldalix.core.client.validation;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Интерфейс для валидации контролов
 */
public interface Validator<T>
{
    /**
     *  Возвращает признак успешности валидации объекта
     *
     * @param hasValue - валидируемый объект
     * @param callback
     * @return признак успешности валидации
     */
    boolean validate(HasValueOrThrow<T> hasValue, HasValidationCallback callback);
    
    /**
     *  Асинхронная валидация
     *
     * @param hasValue - валидируемый объект
     * @param callback
     */
    void validateAsync(HasValueOrThrow<T> hasValue, HasValidationCallback callback);
    
    /**
     *  Валидатор, всегда возвращающий true
     */
    final Validator<?> ALLWAYS_VALID = new Validator<Object>()
    {
        
        // Accepts any value, including null or a value whose read would throw, because the value
        // is never read.
        @Override
        public boolean validate(HasValueOrThrow<Object> hasValue, HasValidationCallback callback)
        {
            return true;
        }
        
        // Does nothing and never invokes the callback, so a caller waiting on it gets no reply.
        @Override
        public void validateAsync(HasValueOrThrow<Object> hasValue, HasValidationCallback callback)
        {
            
        }
    };
}
