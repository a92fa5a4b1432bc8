/*
 * Shared request state for looking up possible responsible objects, parameterized by the result
 * type each subclass returns. A request is built either with a first/last window or with a search
 * string, then refined through setters. setFqn, setResponsibleType and setUuids return this so
 * they can be chained; the other setters return nothing.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.State;

public abstract class GetPossibleResponsibleActionBase<R extends Result> implements Action<R>
{
    /**
     * first and last stay 0 unless the window constructor or setFirst/setLast sets them, so a
     * search request carries 0 and 0.
     */
    private int first = 0;
    private int last = 0;
    private String searchString = null;
    private DtObject selectedValue;
    private String actionUuid;
    private ClassFqn fqn;
    /**
     * Starts empty. setUuids may replace it with null, which getUuids then repairs.
     */
    private HashSet<String> uuids = Sets.newHashSet();
    private State.ResponsibleType responsibleType;
    private ArrayList<DtObject> objects;
    
    public GetPossibleResponsibleActionBase(int first, int last, String actionUuid)
    {
        this.actionUuid = actionUuid;
        this.first = first;
        this.last = last;
    }
    
    public GetPossibleResponsibleActionBase(String searchString, String actionUuid)
    {
        this.actionUuid = actionUuid;
        this.searchString = searchString;
    }
    
    protected GetPossibleResponsibleActionBase()
    {
    }
    
    public String getActionUuid()
    {
        return actionUuid;
    }
    
    public int getFirst()
    {
        return first;
    }
    
    public ClassFqn getFqn()
    {
        return fqn;
    }
    
    public int getLast()
    {
        return last;
    }
    
    public ArrayList<DtObject> getObjects()
    {
        return objects;
    }
    
    public State.ResponsibleType getResponsibleType()
    {
        return responsibleType;
    }
    
    public String getSearchString()
    {
        return searchString;
    }
    
    public DtObject getSelectedValue()
    {
        return selectedValue;
    }
    
    /**
     * Recreates an empty set when setUuids stored null, so callers get a non-null set. That set is
     * this request's own field, so adding to it changes the request.
     */
    public Set<String> getUuids()
    {
        if(uuids == null)
        {
            uuids = Sets.newHashSet();
        }
        return uuids;
    }
    
    public void setActionUuid(String actionUuid)
    {
        this.actionUuid = actionUuid;
    }
    
    public void setFirst(int first)
    {
        this.first = first;
    }
    
    /**
     * Returns this, so setFqn(fqn).setResponsibleType(type) chains. The declared return type is
     * the base class, so a chain loses the subclass type.
     */
    public GetPossibleResponsibleActionBase<R> setFqn(ClassFqn fqn)
    {
        this.fqn = fqn;
        return this;
    }
    
    public void setLast(int last)
    {
        this.last = last;
    }
    
    public void setObjects(ArrayList<DtObject> objects)
    {
        this.objects = objects;
    }
    
    public GetPossibleResponsibleActionBase<R> setResponsibleType(State.ResponsibleType responsibleType)
    {
        this.responsibleType = responsibleType;
        return this;
    }
    
    public void setSearchString(String searchString)
    {
        this.searchString = searchString;
    }
    
    public void setSelectedValue(DtObject selectedValue)
    {
        this.selectedValue = selectedValue;
    }
    
    public GetPossibleResponsibleActionBase<R> setUuids(HashSet<String> uuids)
    {
        this.uuids = uuids;
        return this;
    }
    
    /**
     * Joins the uuids with commas. For example, a set holding a and b prints as
     * GetPossibleResponsibleCallAction [a,b] or [b,a], because HashSet order is not fixed. Calling
     * it can replace a null uuids field with an empty set through getUuids.
     */
    @Override
    public String toString()
    {
        return "GetPossibleResponsibleCallAction ["
                + (null == getUuids() ? getFqn() : StringUtilities.join(getUuids(), ",")) + "]";
    }
}
