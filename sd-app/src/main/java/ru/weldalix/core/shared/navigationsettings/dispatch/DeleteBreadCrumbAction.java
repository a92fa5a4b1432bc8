/*
 * Carries the breadcrumb entry to delete, with a result wrapping NavigationSettings.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

public class DeleteBreadCrumbAction implements Action<SimpleResult<NavigationSettings>>
{
    private Crumb item;

    /**
     * Leaves the entry null until setCrumb is called.
     */
    public DeleteBreadCrumbAction()
    {}

    public DeleteBreadCrumbAction(Crumb crumb)
    {
        this.item = crumb;
    }

    public Crumb getCrumb()
    {
        return this.item;
    }

    public void setCrumb(Crumb item)
    {
        this.item = item;
    }
}
