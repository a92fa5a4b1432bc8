/*
 * Passes a PermissionHolder to UpdatePermissionsHandler listeners over a GWT event bus. dispatch
 * calls onUpdatePermissions with the event, and handlers read the holder through getPermissions.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.PermissionHolder;

@SuppressWarnings("javadoc")
public class UpdatePermissionsEvent extends GwtEvent<UpdatePermissionsHandler>
{
    private static final Type<UpdatePermissionsHandler> TYPE = new Type<UpdatePermissionsHandler>();
    /**
     * Assigned only in the constructor and never replaced afterwards, so each event keeps the
     * holder it was created with.
     */
    private PermissionHolder permissions;

    public static Type<UpdatePermissionsHandler> getType()
    {
        return TYPE;
    }

    /**
     * Простой конструктор
     * 
     * @param permissions
     */
    public UpdatePermissionsEvent(PermissionHolder permissions)
    {
        this.permissions = permissions;
    }

    @Override
    public Type<UpdatePermissionsHandler> getAssociatedType()
    {
        return TYPE;
    }

    public PermissionHolder getPermissions()
    {
        return permissions;
    }

    @Override
    protected void dispatch(UpdatePermissionsHandler handler)
    {
        handler.onUpdatePermissions(this);
    }
}
