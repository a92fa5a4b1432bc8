/*
 * Carries three visibility flags for the top menu, left menu and breadcrumb, set only through the
 * public constructor since no setters exist; the result wraps NavigationSettings.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

public class EditNavigationSettingsMenuVisibilityAction implements Action<SimpleResult<NavigationSettings>>
{
    private boolean topMenuEnabled;
    private boolean leftMenuEnabled;
    private boolean breadCrumbEnabled;
    
    public EditNavigationSettingsMenuVisibilityAction(boolean topMenuEnabled, boolean leftMenuEnabled, boolean breadCrumbEnabled)
    {
        this.topMenuEnabled = topMenuEnabled;
        this.leftMenuEnabled = leftMenuEnabled;
        this.breadCrumbEnabled = breadCrumbEnabled;
    }
    
    /**
     * GWT RPC serialization needs a no-argument constructor; used directly it leaves all three
     * flags false.
     */
    protected EditNavigationSettingsMenuVisibilityAction() {};
    
    public boolean isBreadCrumbEnabled()
    {
        return breadCrumbEnabled;
    }
    
    public boolean isLeftMenuEnabled()
    {
        return leftMenuEnabled;
    }
    
    public boolean isTopMenuEnabled()
    {
        return topMenuEnabled;
    }

}
