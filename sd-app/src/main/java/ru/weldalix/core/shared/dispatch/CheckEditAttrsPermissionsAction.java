/*
 * Request for the same kind of edit-permission check as CheckEditAttrPermissionsAction, but for
 * one object and a list of attribute codes, answered with an empty result.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dto.DtObject;

public class CheckEditAttrsPermissionsAction implements Action<EmptyResult>
{
    private DtObject object;
    private List<String> attribute;

    public CheckEditAttrsPermissionsAction(DtObject object, List<String> attribute)
    {
        this.object = object;
        // The list is kept by reference, not copied, so later changes by the caller show through.
        this.attribute = attribute;
    }

    protected CheckEditAttrsPermissionsAction()
    {
    }

    public List<String> getAttributes()
    {
        return attribute;
    }

    public DtObject getObject()
    {
        return object;
    }
}
