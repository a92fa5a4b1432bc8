/*
 * Dispatch result that carries an ArrayList of DtObject values; getObjects returns that stored
 * list itself, and it is null when the no-argument constructor was used.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;

public class GetDtObjectsResponse implements Result
{

    private ArrayList<DtObject> objects;

    public GetDtObjectsResponse()
    {
        super();
    }

    public GetDtObjectsResponse(ArrayList<DtObject> objs)
    {
        objects = objs;
    }

    /**
     * @return Returns the objects.
     */
    public List<DtObject> getObjects()
    {
        return objects;
    }
}
