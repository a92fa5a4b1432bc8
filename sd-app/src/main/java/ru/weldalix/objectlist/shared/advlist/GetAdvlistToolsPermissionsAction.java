/*
 * Requests permissions for a set of tools over a set of object uuids, and its result type is
 * GetAdvlistToolsPermissionsResponse.
 */
package ru.weldalix.objectlist.shared.advlist;

import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ui.Tool;

public class GetAdvlistToolsPermissionsAction implements Action<GetAdvlistToolsPermissionsResponse>
{
    private HashSet<Tool> tools;
    private HashSet<String> objectUuids;

    public GetAdvlistToolsPermissionsAction(HashSet<Tool> tools, HashSet<String> objectUuids)
    {
        this.tools = tools;
        this.objectUuids = objectUuids;
    }

    @SuppressWarnings("unused")
    protected GetAdvlistToolsPermissionsAction()
    {
    }

    /**
     * Returns the stored set itself, not a copy, and getTools does the same.
     */
    public Set<String> getObjectUuids()
    {
        return objectUuids;
    }

    public Set<Tool> getTools()
    {
        return tools;
    }
}
