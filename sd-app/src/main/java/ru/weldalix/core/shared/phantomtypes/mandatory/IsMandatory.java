package ru.weldalix.core.shared.phantomtypes.mandatory;

/**
 * Данные обязательности параметра
 *
 */
public interface IsMandatory extends Mandatory
{
    // just generic
}
