package ru.weldalix.core.shared.phantomtypes.io;

/**
 * Направление данных (для ввода или для вывода)
 *
 */
public interface IODirection
{
    // just generic
}
