package ru.weldalix.core.shared.phantomtypes.io;

/**
 * Данные ввод
 *
 */
public interface In extends IODirection
{
    // just generic
}
