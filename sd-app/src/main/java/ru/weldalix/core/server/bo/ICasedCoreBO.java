/*
 * Combines ICoreBO with HasCase and declares no members of its own.
 */
package ru.weldalix.core.server.bo;

import ru.weldalix.core.server.HasCase;

public interface ICasedCoreBO extends ICoreBO, HasCase
{
}
