/*
 * Carries one breadcrumb entry and an add flag, both fixed at construction, with a result wrapping
 * NavigationSettings.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

public class SaveBreadCrumbAction implements Action<SimpleResult<NavigationSettings>>
{
    private Crumb crumb;
    private boolean add;

    /**
     * Leaves the entry null and the flag false, and no setters exist to change them.
     */
    public SaveBreadCrumbAction()
    {}

    public SaveBreadCrumbAction(Crumb crumb, boolean add)
    {
        this.crumb = crumb;
        this.add = add;
    }

    public Crumb getCrumb()
    {
        return this.crumb;
    }

    public boolean isAdd()
    {
        return this.add;
    }
}
