package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик появления новой роли
 * 
 */
public interface RoleAddedHandler extends EventHandler
{
    /**
     * Обработка события
     */
    void onRoleAdded();
}
