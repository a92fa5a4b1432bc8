/*
 * Dispatch action that carries one object UUID string and is answered with a
 * GetObjectHierarchyResponse; getObjectUUID returns it as given, or null after the no-argument
 * constructor.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class GetObjectHierarchyAction implements Action<GetObjectHierarchyResponse>
{
    private String uuid;

    /**
     * for GWT
     */
    public GetObjectHierarchyAction()
    {
        super();
    }

    public GetObjectHierarchyAction(String uuid)
    {
        super();
        this.uuid = uuid;
    }

    public String getObjectUUID()
    {
        return uuid;
    }

}
