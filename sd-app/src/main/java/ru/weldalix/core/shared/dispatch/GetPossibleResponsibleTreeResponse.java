/*
 * Result of a responsible-object tree query. hierarchy maps DtObject keys to lists of DtObject,
 * and it comes with either the moreInAWay flag or a foundNumber count. Each of the two
 * constructors sets only one of these, and the other keeps its default of false or 0.
 * selectionChanged starts false and is the only field with a setter.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashMap;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;

public class GetPossibleResponsibleTreeResponse implements Result
{
    private HashMap<DtObject, List<DtObject>> hierarchy;
    private boolean moreInAWay = false;
    private int foundNumber = 0;
    private boolean selectionChanged = false;

    public GetPossibleResponsibleTreeResponse()
    {
    }

    /**
     * Leaves foundNumber at 0, so callers reading the count from a response built here get 0.
     */
    public GetPossibleResponsibleTreeResponse(HashMap<DtObject, List<DtObject>> hierarchy,
            boolean moreInAWay)
    {
        this.hierarchy = hierarchy;
        this.moreInAWay = moreInAWay;
    }

    /**
     * Leaves moreInAWay false, so hasMoreInAWay reports false for responses built here.
     */
    public GetPossibleResponsibleTreeResponse(HashMap<DtObject, List<DtObject>> hierarchy,
            int foundNumber)
    {
        this.hierarchy = hierarchy;
        this.foundNumber = foundNumber;
    }

    public int getFoundNumber()
    {
        return foundNumber;
    }

    public HashMap<DtObject, List<DtObject>> getHierarchy()
    {
        return hierarchy;
    }

    public boolean hasMoreInAWay()
    {
        return moreInAWay;
    }

    public boolean isSelectionChanged()
    {
        return selectionChanged;
    }

    public void setSelectionChanged(boolean selectionChanged)
    {
        this.selectionChanged = selectionChanged;
    }
}
