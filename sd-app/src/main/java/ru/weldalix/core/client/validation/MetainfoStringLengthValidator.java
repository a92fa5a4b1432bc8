package ru.weldalix.core.client.validation;

/**
 * Валидация длинны строки для метаинформации.
 */
public class MetainfoStringLengthValidator extends StringLengthValidator
{

}
