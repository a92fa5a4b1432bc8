/*
 * Reloads table rows from the server when the table-list state changes in a way that affects the
 * data shown. onUpdateState swaps in the new state and compares it with the previous one. A change
 * of page, page size, sort or filter, or a negative object count, starts refreshData; otherwise
 * the callback reports the state as applied at once. refreshData sends a RefreshTableListAction
 * through the dispatcher, fills the table from the response and saves the serialized state.
 */
package ru.weldalix.guic.client.components.tablelist.refresh;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.mvp.EmptyDisplay;
import ru.weldalix.core.shared.activity.PlaceDto;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.guic.client.PlaceDtoFactory;
import ru.weldalix.guic.client.components.tablelist.TableListChildPresenterBase;
import ru.weldalix.guic.client.components.tablelist.state.TableListStateStorage;
import ru.weldalix.guic.client.components.tablelist.state.UpdateStateResult;
import ru.weldalix.guic.shared.components.tablelist.TableListState;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.dispatch.RefreshTableListAction;
import ru.weldalix.guic.shared.dispatch.RefreshTableListResponse;

public class TableListAsyncRefreshPresenter extends TableListChildPresenterBase<EmptyDisplay>
{
    @Inject
    private PlaceDtoFactory placeDtoFactory;

    @Inject
    private DispatchAsync dispatch;

    @Inject
    private TableListStateStorage storage;

    @Inject
    public TableListAsyncRefreshPresenter(EmptyDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onUpdateState(TableListState state, AsyncCallback<UpdateStateResult> callback)
    {
        TableListState oldState = this.state;
        // The field is replaced before the checks because refreshData and its response handler
        // read this.state, not the parameter.
        this.state = state;

        if (isPagerChanged(oldState, state) || isSortChanged(oldState, state) || isFilterChanged(oldState, state) || isForcedRefresh(state))
            refreshData(callback);
        else
            callback.onSuccess(UpdateStateResult.applied());

    }

    private boolean isFilterChanged(TableListState oldState, TableListState state)
    {
        boolean isEquals = oldState.getFilter().equalsContent(state.getFilter());
        return !isEquals;
    }

    /**
     * A negative object count asks for a reload even when nothing else changed.
     */
    private boolean isForcedRefresh(TableListState settings)
    {
        return settings.getObjectsCount() < 0;
    }

    private boolean isPagerChanged(TableListState oldSettings, TableListState settings)
    {
        boolean isEquals = ObjectUtils.equals(oldSettings.getCurrentPage(), settings.getCurrentPage())
            && ObjectUtils.equals(oldSettings.getPageSize(), settings.getPageSize());
        return !isEquals;
    }

    private boolean isSortChanged(TableListState oldSettings, TableListState settings)
    {
        boolean isEquals = ObjectUtils.equals(oldSettings.getSorts(), settings.getSorts());
        return !isEquals;
    }

    private void refreshData(final AsyncCallback<UpdateStateResult> callback)
    {
        PlaceDto place = placeDtoFactory.create();
        RefreshTableListAction action = new RefreshTableListAction();
        action.setComponent(new ComponentDto(component, env).setPlace(place));
        env.setProperty(component.getStateProperty(), state);
        // While the request is in flight, the row count is reset to zero and marked inexact; the
        // response handler later sets the exact count.
        getTable().setRowCount(0, false);
        dispatch.execute(action, new CallbackDecorator<RefreshTableListResponse, UpdateStateResult>(callback)
            {
                @Override
                protected UpdateStateResult apply(RefreshTableListResponse response)
                {
                    // The state is captured before init, so the comparison below reports a change
                    // if init leaves a different object in the state field.
                    TableListState oldSettings = state;
                    ComponentDto dto = response.getComponent();
                    tableListPresenter.init(component, dto.getEnvironment());

                    ArrayList<DtObject> objects = response.getObjects();
                    getTable().setRowCount(state.getObjectsCount(), true);
                    // Rows are placed from the state's start index: with start 20 and 10 returned
                    // objects, the visible range covers rows 20 to 29.
                    getTable().setVisibleRange(state.getStart(), objects.size());
                    getTable().setRowData(state.getStart(), objects);
                    // The serialized state from the response goes to storage, which keeps it only
                    // for persistent states.
                    storage.saveState(component, state, response.getSerializedState());

                    // An unchanged state yields applied; otherwise toUpdate hands the current
                    // state back to the caller.
                    return ObjectUtils.equals(oldSettings, state) ? UpdateStateResult.applied() : UpdateStateResult.toUpdate(state);
                }
            });
    }

}
