package ru.weldalix.core.shared.phantomtypes.usertype;

/**
 * Фантомный тип состояния учетной записи: специальная учетная запись суперпользователя, служебный аккаунт.
 *
 */
public interface SuperUser extends UserType
{
    // noop
}
