package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик удаления роли
 * 
 */
public interface RoleDeletedHandler extends EventHandler
{
    /**
     * Обработка события
     */
    void onRoleDeleted();
}
