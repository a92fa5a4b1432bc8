/*
 * Request for one workflow profile by its code, answered with GetWfProfileResponse, which holds
 * the profile and its master and slave meta classes.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Получить профиль workflow
 */
public class GetWfProfileAction implements Action<GetWfProfileResponse>
{
    private String code;

    public GetWfProfileAction(String code)
    {
        this.code = code;
    }

    protected GetWfProfileAction()
    {
        // GWT
    }

    public String getCode()
    {
        return code;
    }
}
