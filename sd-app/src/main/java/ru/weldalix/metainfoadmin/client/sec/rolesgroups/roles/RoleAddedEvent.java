/*
 * Event with no payload that tells listeners a role was added. Handlers registered under getType()
 * share the single static TYPE, and dispatch calls onRoleAdded on each of them.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Оповещение о том, что добавлена новая роль
 * 
 */
public class RoleAddedEvent extends GwtEvent<RoleAddedHandler>
{
    public RoleAddedEvent()
    {
    }

    public static Type<RoleAddedHandler> getType()
    {
        return TYPE;
    }

    private static Type<RoleAddedHandler> TYPE = new Type<RoleAddedHandler>();

    @Override
    public Type<RoleAddedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(RoleAddedHandler handler)
    {
        handler.onRoleAdded();
    }
}
