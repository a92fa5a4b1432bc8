/*
 * Request for the children of a tree node. It carries an AsyncTreeContextDto, which must be set
 * with setContext, and a list of further actions bundled with it. Its response,
 * GetDtoTreeChildsResponse, holds a list of dependent results.
 */
package ru.weldalix.core.shared.dispatch.tree;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие получения объектов-детей узла дерева
 * 
 */
public class GetDtoTreeChildsAction implements Action<GetDtoTreeChildsResponse>
{

    private AsyncTreeContextDto context;
    /**
     * Starts as an empty list, so addDepAction works without setDepActions. Passing null to
     * setDepActions makes a later addDepAction throw.
     */
    private ArrayList<Action<?>> depActions = Lists.newArrayList();

    public void addDepAction(Action<?> action)
    {
        depActions.add(action);
    }

    public AsyncTreeContextDto getContext()
    {
        return context;
    }

    public ArrayList<Action<?>> getDepActions()
    {
        return depActions;
    }

    public void setContext(AsyncTreeContextDto context)
    {
        this.context = context;
    }

    public void setDepActions(ArrayList<Action<?>> depActions)
    {
        this.depActions = depActions;
    }

}
