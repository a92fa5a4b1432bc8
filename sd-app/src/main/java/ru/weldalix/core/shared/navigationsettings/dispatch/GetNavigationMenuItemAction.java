/*
 * Requests navigation settings for one menu item code.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

public class GetNavigationMenuItemAction implements Action<SimpleResult<NavigationSettings>>
{
    /**
     * The empty-string default means the protected no-argument constructor yields an empty code
     * rather than null.
     */
    private String code = "";
    
    public GetNavigationMenuItemAction(String code)
    {
        this.code = code;
    }
    
    protected GetNavigationMenuItemAction() { };
    
    public String getCode()
    {
        return code;
    }

}
