/*
 * Request carrying a list of source object UUIDs, answered by GetAddCommentPermissionResult.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.Collection;

import net.customware.gwt.dispatch.shared.Action;

public class GetAddCommentPermissionAction implements Action<GetAddCommentPermissionResult>
{
    private ArrayList<String> sourceUUIDs;

    public GetAddCommentPermissionAction()
    {
        //для сериализации
    }
    
    public GetAddCommentPermissionAction(Collection<String> sourceUUIDs)
    {
        // The given collection is copied into a new ArrayList, so the request does not share it;
        // null input throws.
        this.sourceUUIDs = new ArrayList<>(sourceUUIDs);
    }
    
    public Collection<String> getSourceUUIDs()
    {
        return sourceUUIDs;
    }

    
}
