/*
 * Carries a request to switch a service call's mass-call flag, together with the sets of dependent
 * object identifiers to include or exclude, and is answered with object data. The two set getters
 * replace a null field with a new empty HashSet and return the field itself, so additions by the
 * caller stay in the action.
 */
package ru.weldalix.core.shared.servicecall;

import com.google.common.collect.Sets;

import java.util.HashSet;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;

public class ModifyMassCallAction implements Action<GetDtObjectResponse>
{
    private HashSet<String> includedDependentUuids; //список включенных объектов (оповещение о закрытии)
    private HashSet<String> excludedDependentUuids; //список исключенных объектов (оповещение о закрытии)
    private boolean massCall; // результат переключения
    private String uuid; // идентификатор обращения
    
    /**
     * Stores the given sets by reference, without copying, so later changes by the caller appear
     * in the action.
     */
    public ModifyMassCallAction(HashSet<String> includedDependentUuids, HashSet<String> excludedDependentUuids, boolean massCall, String uuid)
    {
        super();
        this.includedDependentUuids = includedDependentUuids;
        this.excludedDependentUuids = excludedDependentUuids;
        this.massCall = massCall;
        this.uuid = uuid;
    }

    /**
     * Leaves both sets and the identifier null and the flag false, for GWT serialization.
     */
    protected ModifyMassCallAction()
    {
        super();
    }

    public HashSet<String> getExcludedDependentUuids()
    {
        // After construction with null, the first call creates an empty set, and later calls
        // return that same set.
        if(excludedDependentUuids == null)
            excludedDependentUuids = Sets.newHashSet();
        
        return excludedDependentUuids;
    }

    public HashSet<String> getIncludedDependentUuids()
    {
        if(includedDependentUuids == null)
            includedDependentUuids = Sets.newHashSet();
        
        return includedDependentUuids;
    }

    public String getUuid()
    {
        return uuid;
    }

    public boolean isMassCall()
    {
        return massCall;
    }
}
