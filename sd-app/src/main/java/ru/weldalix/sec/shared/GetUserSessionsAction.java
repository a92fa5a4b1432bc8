/*
 * Dispatch action with no fields that returns a GetDtObjectListResponse; toString gives only the
 * fixed action name.
 */
package ru.weldalix.sec.shared;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;

public class GetUserSessionsAction implements Action<GetDtObjectListResponse>
{
    @Override
    public String toString()
    {
        return "GetUserSessionsAction";
    }
}
