/*
 * Requests the cases available for the object with the given UUID and is answered with
 * GetPossibleCasesResponse. The protected constructor leaves uuid null.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class GetPossibleCasesAction implements Action<GetPossibleCasesResponse>
{
    private String uuid;
    
    public GetPossibleCasesAction(String uuid)
    {
        this.uuid = uuid;
    }
    
    protected GetPossibleCasesAction()
    {
    }
    
    public String getUuid()
    {
        return uuid;
    }
}
