/*
 * Requests a list of DtObjects for an object's breadcrumb, sending only that object's UUID read at
 * construction instead of the whole object.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;

public class GetBreadCrumbByObjectAction implements Action<SimpleResult<List<DtObject>>>
{
    private String uuid;

    public GetBreadCrumbByObjectAction()
    {}

    public GetBreadCrumbByObjectAction(DtObject object)
    {
        this.uuid = object.getUUID();
    }

    public String getObjectUuid()
    {
        return uuid;
    }
}
