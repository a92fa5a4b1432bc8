/*
 * Request for value-map attribute information about a list of metaclass identifiers, answered by
 * GetValueMapAttributesResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

public class GetValueMapAttributesAction implements Action<GetValueMapAttributesResponse>
{
    /**
     * The constructor and the setter keep the caller's list itself, not a copy. getClassFqns
     * exposes that same list as a List.
     */
    private ArrayList<ClassFqn> classFqns;

    public GetValueMapAttributesAction()
    {
    }

    public GetValueMapAttributesAction(ArrayList<ClassFqn> fqns)
    {
        this.classFqns = fqns;
    }

    public List<ClassFqn> getClassFqns()
    {
        return classFqns;
    }

    public void setClassFqns(ArrayList<ClassFqn> classFqns)
    {
        this.classFqns = classFqns;
    }

}
