/*
 * Dispatch request that sends a ComponentDto and is answered with a RefreshTableListResponse
 * holding the table rows.
 */
package ru.weldalix.guic.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class RefreshTableListAction implements Action<RefreshTableListResponse>
{
    private ComponentDto component;

    public ComponentDto getComponent()
    {
        return component;
    }

    public void setComponent(ComponentDto component)
    {
        this.component = component;
    }
}
