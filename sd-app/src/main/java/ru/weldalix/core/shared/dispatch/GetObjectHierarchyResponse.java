/*
 * Dispatch result that holds a list of DtObject parents, converted to an ArrayList through
 * CollectionUtils.asArrayList; getParents returns that stored list, and it is null after the
 * no-argument constructor.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dto.DtObject;

public class GetObjectHierarchyResponse implements Result
{
    private ArrayList<DtObject> parents;

    public GetObjectHierarchyResponse()
    {// for GWT
    }

    public GetObjectHierarchyResponse(List<DtObject> parents)
    {
        this.parents = CollectionUtils.asArrayList(parents);
    }

    public List<DtObject> getParents()
    {
        return parents;
    }
}
