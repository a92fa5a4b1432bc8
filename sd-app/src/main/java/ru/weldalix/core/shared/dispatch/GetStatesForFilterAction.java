/*
 * Dispatch action carrying a list of class identifiers, answered with a SimpleResult of a string
 * list.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Событие для получения коллекций состояний для типов для заполнения фильтра
 */
public class GetStatesForFilterAction implements Action<SimpleResult<ArrayList<String>>>
{
    private ArrayList<ClassFqn> fqns;

    /**
     * Wraps the single identifier in a one-element list.
     */
    public GetStatesForFilterAction(ClassFqn fqn)
    {
        this.fqns = Lists.newArrayList(fqn);
    }

    /**
     * Converts the iterable into an ArrayList through CollectionUtils.asArrayList.
     */
    public GetStatesForFilterAction(Iterable<ClassFqn> fqns)
    {
        this.fqns = CollectionUtils.asArrayList(fqns);
    }

    /**
     * Leaves fqns null.
     */
    protected GetStatesForFilterAction()
    {

    }

    public List<ClassFqn> getFqns()
    {
        return fqns;
    }
}
