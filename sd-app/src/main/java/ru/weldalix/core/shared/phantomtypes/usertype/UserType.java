package ru.weldalix.core.shared.phantomtypes.usertype;

/**
 * Обобщенный фантомный тип состояний учетной записи.
 *
 */
public interface UserType
{
    // noop
}
