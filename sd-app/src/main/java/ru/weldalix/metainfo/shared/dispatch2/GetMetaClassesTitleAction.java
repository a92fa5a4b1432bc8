/*
 * Dispatch request listing the metaclass codes whose titles are wanted, answered with a
 * SimpleResult mapping each ClassFqn to a String.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Getting map "Full code of meta class" => "Name of meta class".
 */
public class GetMetaClassesTitleAction implements Action<SimpleResult<HashMap<ClassFqn, String>>>
{
    /**
     * No-argument constructor, which leaves fqns null until setFqns is called.
     */
    public GetMetaClassesTitleAction()
    {
        //
    }

    public GetMetaClassesTitleAction(Iterable<ClassFqn> fqns)
    {
        this.setFqns(fqns);
    }

    public List<ClassFqn> getFqns()
    {
        return fqns;
    }

    /**
     * Stores the codes as the ArrayList produced by CollectionUtils.asArrayList, since the field
     * is declared as a concrete ArrayList.
     */
    public void setFqns(Iterable<ClassFqn> fqns)
    {
        this.fqns = CollectionUtils.asArrayList(fqns);
    }

    private ArrayList<ClassFqn> fqns;
}
