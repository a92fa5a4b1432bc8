/*
 * Runs a list of update handlers one after another for the same new state, through one shared
 * callback whose index tracks the current handler. When a handler reports applied, the next
 * handler runs; after the last one, endCallback receives applied. A needUpdate result goes
 * straight to endCallback and stops the chain. For example, with three handlers where the second
 * returns toUpdate, the third never runs. Any failure is passed to endCallback at once. start
 * needs at least one handler, since get(0) throws IndexOutOfBoundsException on an empty list.
 */
package ru.weldalix.guic.client.components.tablelist.state;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.guic.shared.components.tablelist.TableListState;

public class UpdateStateProcess 
{
    
    private class UpdateStateCallback extends BasicCallback<UpdateStateResult>
    {

        int index = 0;

        @Override
        public void onFailure(Throwable caught)
        {
            endCallback.onFailure(caught);
        }

        @Override
        protected void handleSuccess(UpdateStateResult result)
        {
            if (result.isApplied())
            {
                index++;
                if (index < handlers.size())
                {
                    UpdateStateHandler handler = handlers.get(index);
                    handler.onUpdateState(newState, this);
                } else
                {
                    endCallback.onSuccess(UpdateStateResult.applied());
                }
            }
            else if (result.isNeedUpdate())
            {
                endCallback.onSuccess(result);
            }
        }
        
    }

    private final ArrayList<? extends UpdateStateHandler> handlers;
    private final AsyncCallback<UpdateStateResult> endCallback;
    private final TableListState newState;

    public UpdateStateProcess(ArrayList<? extends UpdateStateHandler> handlers,
            AsyncCallback<UpdateStateResult> endCallback, TableListState newState) 
    {
        this.handlers = handlers;
        this.endCallback = endCallback;
        this.newState = newState;
    }

    public void start()
    {
        UpdateStateHandler handler = handlers.get(0);
        handler.onUpdateState(newState, new UpdateStateCallback());
    }
}
