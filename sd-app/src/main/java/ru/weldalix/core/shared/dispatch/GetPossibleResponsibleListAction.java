/*
 * List variant of the responsible-object request, answered with GetDtObjectListResponse. Each
 * constructor only forwards to the base, so windowed and search requests differ just in which base
 * constructor runs.
 */
package ru.weldalix.core.shared.dispatch;

public class GetPossibleResponsibleListAction extends GetPossibleResponsibleActionBase<GetDtObjectListResponse>
{
    public GetPossibleResponsibleListAction()
    {
    }
    
    public GetPossibleResponsibleListAction(int first, int last, String actionUuid)
    {
        super(first, last, actionUuid);
    }
    
    public GetPossibleResponsibleListAction(String searchString, String actionUuid)
    {
        super(searchString, actionUuid);
    }
}
