package ru.weldalix.core.shared.phantomtypes.usertype;

/**
 * Фантомный тип состояния учетной записи: незалицензированная учетная запись (либо превышено время действия лицензии).
 *
 */
public interface UnlicensedUser extends NotSuperUser
{
    // noop
}
