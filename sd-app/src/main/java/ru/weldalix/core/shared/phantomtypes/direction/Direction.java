package ru.weldalix.core.shared.phantomtypes.direction;

/**
 * Направление (движения, скролла и т.д.)
 *
 */

public interface Direction
{
    // just generic
}
