package ru.weldalix.core.shared.phantomtypes.usertype;

/**
 * Фантомный тип состояния учетной записи: любое состояние, кроме 'суперпользователь'.
 *
 */
public interface NotSuperUser extends UserType
{
    // noop
}
