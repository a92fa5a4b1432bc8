package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.event.shared.EventHandler;

import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Обработчик изменения роли
 * 
 */
public interface RoleEditedHandler extends EventHandler
{
    /**
     * Обработка события
     * 
     * @param role
     *            новая редактированная роль
     */
    void onRoleEdited(Role role);
}
