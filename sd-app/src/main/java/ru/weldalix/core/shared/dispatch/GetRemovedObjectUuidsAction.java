/*
 * Wraps a class identifier and a list of object UUIDs as a dispatch action answered with a
 * SimpleResult holding a set of strings. The no-argument constructor leaves both fields null,
 * while the two-argument one stores them through the setters.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Получает UUID удаленных объектов указанного класса из переданного списка.
 */
public class GetRemovedObjectUuidsAction implements Action<SimpleResult<Set<String>>>
{
    private ClassFqn fqn;
    private ArrayList<String> objectUuids;

    public GetRemovedObjectUuidsAction()
    {

    }

    public GetRemovedObjectUuidsAction(ClassFqn fqn, ArrayList<String> objectUuids)
    {
        setFqn(fqn);
        setObjectUuids(objectUuids);
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Returns the stored list itself, typed as List, so changes made through it reach this action.
     */
    public List<String> getObjectUuids()
    {
        return objectUuids;
    }

    public void setFqn(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    public void setObjectUuids(ArrayList<String> objectUuids)
    {
        this.objectUuids = objectUuids;
    }

}
