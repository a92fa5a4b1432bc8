/*
 * Answer to a table refresh: the row objects, the ComponentDto they belong to, and an optional
 * serialized state string.
 */
package ru.weldalix.guic.shared.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;

public class RefreshTableListResponse implements Result
{
    /**
     * Empty by default; only the two-argument constructor replaces it, since there is no setter.
     */
    private ArrayList<DtObject> objects = new ArrayList<DtObject>();
    private ComponentDto component;
    /**
     * Null unless setSerializedState is called; no constructor fills it.
     */
    private String serializedState;

    public RefreshTableListResponse()
    {
    }

    public RefreshTableListResponse(ArrayList<DtObject> objects, ComponentDto component)
    {
        this.objects = objects;
        this.component = component;
    }

    public ComponentDto getComponent()
    {
        return component;
    }

    public ArrayList<DtObject> getObjects()
    {
        return objects;
    }

    public String getSerializedState()
    {
        return serializedState;
    }

    public void setSerializedState(String serializedState)
    {
        this.serializedState = serializedState;
    }

}
