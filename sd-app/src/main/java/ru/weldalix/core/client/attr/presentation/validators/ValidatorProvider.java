package ru.weldalix.core.client.attr.presentation.validators;

/**
 * Провайдер для валидации значений виджетов
 */
public interface ValidatorProvider
{
}
