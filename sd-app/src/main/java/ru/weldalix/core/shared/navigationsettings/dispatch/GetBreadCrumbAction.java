/*
 * Requests navigation settings for a breadcrumb identified by a code string; the protected
 * no-argument constructor leaves the code null.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

public class GetBreadCrumbAction implements Action<SimpleResult<NavigationSettings>>
{
    private String code;

    public GetBreadCrumbAction(String code)
    {
        this.code = code;
    }

    protected GetBreadCrumbAction()
    {}

    public String getCode()
    {
        return code;
    }
}
