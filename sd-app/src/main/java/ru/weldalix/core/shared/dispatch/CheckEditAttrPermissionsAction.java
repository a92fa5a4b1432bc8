/*
 * Request carrying an object and one attribute code for an edit-permission check, answered with an
 * empty result.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dto.DtObject;

public class CheckEditAttrPermissionsAction implements Action<EmptyResult>
{
    private DtObject object;
    private String attribute;

    public CheckEditAttrPermissionsAction(DtObject object, String attribute)
    {
        this.object = object;
        this.attribute = attribute;
    }

    /**
     * Leaves object and attribute null.
     */
    protected CheckEditAttrPermissionsAction()
    {
    }

    public String getAttribute()
    {
        return attribute;
    }

    public DtObject getObject()
    {
        return object;
    }
}
