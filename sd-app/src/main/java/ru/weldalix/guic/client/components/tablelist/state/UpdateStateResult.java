/*
 * Outcome of a state update. applied() sets only the applied flag. toUpdate(state) sets needUpdate
 * and carries the state that must still be applied. Both flags start false, so a result built with
 * the plain constructor reports neither. The setters leave any instance open to later change.
 */
package ru.weldalix.guic.client.components.tablelist.state;

import ru.weldalix.guic.shared.components.tablelist.TableListState;

public class UpdateStateResult 
{

    public static UpdateStateResult applied()
    {
        UpdateStateResult result = new UpdateStateResult();
        result.setApplied(true);
        return result;
    }

    public static UpdateStateResult toUpdate(TableListState newState)
    {
        UpdateStateResult result = new UpdateStateResult();
        result.setNeedUpdate(true);
        result.setStateToUpdate(newState);
        return result;
    }

    private boolean applied = false;
    private boolean needUpdate = false;
    private TableListState stateToUpdate;

    public TableListState getStateToUpdate()
    {
        return stateToUpdate;
    }

    public boolean isApplied()
    {
        return applied;
    }

    public boolean isNeedUpdate()
    {
        return needUpdate;
    }

    public void setApplied(boolean applied)
    {
        this.applied = applied;
    }

    public void setNeedUpdate(boolean needUpdate)
    {
        this.needUpdate = needUpdate;
    }

    public void setStateToUpdate(TableListState stateToUpdate)
    {
        this.stateToUpdate = stateToUpdate;
    }
}
