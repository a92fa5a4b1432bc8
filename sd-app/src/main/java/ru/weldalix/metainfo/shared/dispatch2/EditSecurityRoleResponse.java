/*
 * Result of a role edit that adds the changed role to what RoleUsageResponse carries; the
 * no-argument constructor leaves the role null.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Результат редактирования роли безопасности.
 */
public class EditSecurityRoleResponse extends RoleUsageResponse
{
    private Role role;

    public EditSecurityRoleResponse()
    {
    }

    /**
     * Получает измененную роль
     */
    public EditSecurityRoleResponse(Role role)
    {
        this.role = role;
    }

    /**
     * Измененная роль
     */
    public Role getRole()
    {
        return role;
    }
}
