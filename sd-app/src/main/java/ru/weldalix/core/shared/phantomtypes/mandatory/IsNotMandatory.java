package ru.weldalix.core.shared.phantomtypes.mandatory;

/**
 * Отсутствие данных об обязательности параметра
 *
 */
public interface IsNotMandatory extends Mandatory
{
    // just generic
}
