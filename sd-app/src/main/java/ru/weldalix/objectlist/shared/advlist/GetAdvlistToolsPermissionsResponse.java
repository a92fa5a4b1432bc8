/*
 * Returns permission holders keyed by string, as the result of GetAdvlistToolsPermissionsAction.
 */
package ru.weldalix.objectlist.shared.advlist;

import java.util.HashMap;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.PermissionHolder;

public class GetAdvlistToolsPermissionsResponse implements Result
{
    private HashMap<String, PermissionHolder> objectPermissions;

    /**
     * Passes the map through CollectionUtils.asHashMap, so the field holds a HashMap whatever Map
     * type the caller gives.
     */
    public GetAdvlistToolsPermissionsResponse(Map<String, PermissionHolder> objectPermissions)
    {
        this.objectPermissions = CollectionUtils.asHashMap(objectPermissions);
    }

    @SuppressWarnings("unused")
    protected GetAdvlistToolsPermissionsResponse()
    {
    }

    public Map<String, PermissionHolder> getObjectPermissions()
    {
        return objectPermissions;
    }
}
