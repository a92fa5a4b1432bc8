/*
 * Receives a new table-list state and reports through the callback whether it was applied.
 */
package ru.weldalix.guic.client.components.tablelist.state;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.guic.shared.components.tablelist.TableListState;

public interface UpdateStateHandler
{

    void onUpdateState(TableListState state, AsyncCallback<UpdateStateResult> callback);

}
