/*
 * An empty Direction subtype that distinguishes code only through its type.
 */
package ru.weldalix.core.shared.phantomtypes.direction;

public interface Horizontal extends Direction
{
    // just direction
}
