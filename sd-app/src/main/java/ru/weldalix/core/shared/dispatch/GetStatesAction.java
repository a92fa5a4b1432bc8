/*
 * Dispatch action carrying a list of class identifiers and an onlyActive flag, answered with a map
 * from each identifier to a list of FakeState. The single-identifier constructor wraps it in a
 * one-element list and sets the flag to true. The iterable constructor converts the input with
 * CollectionUtils.asArrayList and takes the flag from the caller.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.FakeState;

/**
 * Событие для получения состояний ЖЦ для определенного типа
 */
public class GetStatesAction implements Action<SimpleResult<Map<ClassFqn, ArrayList<FakeState>>>>
{
    private boolean onlyActive;
    private ArrayList<ClassFqn> fqns;

    public GetStatesAction(ClassFqn fqn)
    {
        this.fqns = Lists.newArrayList(fqn);
        this.onlyActive = true;
    }

    public GetStatesAction(Iterable<ClassFqn> fqns, boolean onlyActive)
    {
        this.onlyActive = onlyActive;
        this.fqns = CollectionUtils.asArrayList(fqns);
    }

    /**
     * Leaves fqns null and onlyActive false.
     */
    protected GetStatesAction()
    {

    }

    public List<ClassFqn> getFqns()
    {
        return fqns;
    }

    public boolean isOnlyActive()
    {
        return onlyActive;
    }

}
