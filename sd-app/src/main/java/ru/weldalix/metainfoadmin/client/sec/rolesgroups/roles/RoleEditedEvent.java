/*
 * Event that carries a role after it has been edited. Handlers registered under the shared static
 * TYPE get that role through onRoleEdited. RoleInfoPresenter and RolePresenter both replace their
 * stored role with it and redraw.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Оповещение об изменении роли
 * 
 */
public class RoleEditedEvent extends GwtEvent<RoleEditedHandler>
{
    public RoleEditedEvent(Role role)
    {
        this.role = role;
    }

    public static Type<RoleEditedHandler> getType()
    {
        return TYPE;
    }

    private static Type<RoleEditedHandler> TYPE = new Type<RoleEditedHandler>();

    private final Role role;

    @Override
    public Type<RoleEditedHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(RoleEditedHandler handler)
    {
        handler.onRoleEdited(role);
    }
}
