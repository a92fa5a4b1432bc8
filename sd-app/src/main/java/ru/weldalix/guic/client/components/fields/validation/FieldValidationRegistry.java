package ru.weldalix.guic.client.components.fields.validation;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.guic.shared.components.FieldValidation;

/**
 * Turns a declared field validation kind into a validator instance.
 */
@ImplementedBy(FieldValidationRegistryImpl.class)
public interface FieldValidationRegistry
{
    /**
     * Валидатор для заданного вида проверки поля
     *
     * @param fieldValidation
     *            Вид проверки
     */
    Validator<?> getValidator(FieldValidation fieldValidation);
}
