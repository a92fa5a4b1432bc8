/*
 * Result of editing one object: the edited DtObject, passed up to GetDtObjectResponse, plus an
 * optional PermissionHolder.
 */
package ru.weldalix.core.shared.dispatch;

import javax.annotation.CheckForNull;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.PermissionHolder;

/**
 * Результат редактирования объекта
 *
 *
 */
public class EditObjectActionResponse extends GetDtObjectResponse
{
    @CheckForNull
    private PermissionHolder permissions;

    public EditObjectActionResponse()
    {
    }

    public EditObjectActionResponse(DtObject obj)
    {
        super(obj);
    }

    public PermissionHolder getPermissions()
    {
        return permissions;
    }
    
    /**
     * Returns this so a response can be built and given permissions in one expression; until it is
     * called, getPermissions returns null.
     */
    public EditObjectActionResponse setPermissions(PermissionHolder permissions)
    {
    	this.permissions = permissions;
    	return this;
    }
}
