/*
 * Result of editing several objects, made of the set of resulting DtObjects, a string-to-string
 * map of error messages and an optional PermissionHolder. The PermissionHolder is attached
 * afterwards through a chaining setter. Unlike EditObjectActionResponse, this class is not built
 * on GetDtObjectResponse.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashMap;
import java.util.HashSet;

import javax.annotation.CheckForNull;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.PermissionHolder;

public class EditObjectsResponse implements Result
{
    @CheckForNull
    private PermissionHolder permissions;
    private HashSet<DtObject> objects;
    private HashMap<String, String> errorMessages;

    public EditObjectsResponse(HashSet<DtObject> objects, HashMap<String, String> errorMessages)
    {
        this.objects = objects;
        this.errorMessages = errorMessages;
    }

    protected EditObjectsResponse()
    {
        //для GWT
    }

    /**
     * The getters return the stored HashSet and HashMap themselves, with their concrete types, so
     * callers share the response's collections.
     */
    public HashMap<String, String> getErrorMessages()
    {
        return errorMessages;
    }

    public HashSet<DtObject> getObjects()
    {
        return objects;
    }

    public PermissionHolder getPermissions() {
        return permissions;
    }
    
    /**
     * Returns this for chaining; permissions stay null unless this is called.
     */
    public EditObjectsResponse setPermissions(PermissionHolder permissions)
    {
    	this.permissions = permissions;
    	return this;
    }
}
