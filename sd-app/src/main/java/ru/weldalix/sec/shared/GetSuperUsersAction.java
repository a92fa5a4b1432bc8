/*
 * Dispatch action with no fields whose result is a GetDtObjectListResponse.
 */
package ru.weldalix.sec.shared;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;

public class GetSuperUsersAction implements Action<GetDtObjectListResponse>
{
    public GetSuperUsersAction()
    {
    }

}
