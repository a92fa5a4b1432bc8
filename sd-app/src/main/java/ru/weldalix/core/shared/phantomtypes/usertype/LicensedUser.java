package ru.weldalix.core.shared.phantomtypes.usertype;

/**
 * Фантомный тип состояния учетной записи: обычная лицензированная учетная запись.
 *
 */
public interface LicensedUser extends NotSuperUser
{
    // noop
}
