/*
 * Result wrapping an ArrayList of DtObject, returned for GetSystemDtObjectListAction.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Ответ на {@link GetSystemDtObjectListAction}
 */
public class GetSystemDtObjectListResponse implements Result
{

    private ArrayList<DtObject> objects;

    /**
     * Leaves objects null, so getObjects may return null.
     */
    public GetSystemDtObjectListResponse()
    {
    }

    public GetSystemDtObjectListResponse(ArrayList<DtObject> objects)
    {
        this.objects = objects;
    }

    /**
     * Returns the held list itself.
     */
    public ArrayList<DtObject> getObjects()
    {
        return objects;
    }

}
