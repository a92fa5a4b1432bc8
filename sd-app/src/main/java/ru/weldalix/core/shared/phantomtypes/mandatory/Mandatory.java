package ru.weldalix.core.shared.phantomtypes.mandatory;

/**
 * Данные обязательности параметра
 *
 */
public interface Mandatory
{
    // just generic
}
