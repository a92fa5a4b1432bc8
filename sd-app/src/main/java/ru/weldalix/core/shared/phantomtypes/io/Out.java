package ru.weldalix.core.shared.phantomtypes.io;

/**
 * Данные вывод
 *
 */
public interface Out extends IODirection
{
    // just generic
}
