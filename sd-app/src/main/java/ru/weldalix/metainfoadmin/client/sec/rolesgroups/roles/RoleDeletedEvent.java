/*
 * Event with no payload that DelRoleDialogCommand fires after a role is deleted on the server.
 * Handlers registered under the shared static TYPE get onRoleDeleted, as RoleInfoPresenter does.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Оповещение об удалении роли
 * 
 */
public class RoleDeletedEvent extends GwtEvent<RoleDeletedHandler>
{
    public RoleDeletedEvent()
    {
    }

    public static Type<RoleDeletedHandler> getType()
    {
        return TYPE;
    }

    private static Type<RoleDeletedHandler> TYPE = new Type<RoleDeletedHandler>();

    @Override
    public Type<RoleDeletedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(RoleDeletedHandler handler)
    {
        handler.onRoleDeleted();
    }
}
