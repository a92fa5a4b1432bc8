/*
 * Bundles the Gin bindings of the user-groups screen and the roles screen, so a parent module can
 * pull both in with a single install call.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.GroupsGinModule;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.RolesGinModule;

/**
 * Gin-модуль для групп и ролей
 */
public class RolesGroupsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new GroupsGinModule());
        install(new RolesGinModule());
    }
}
