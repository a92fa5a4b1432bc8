/*
 * Drives the table list component: it owns the current TableListState and pushes each new state
 * down to the grouped child presenters, whose result decides whether the update is done or another
 * state must follow. When children ask for a further state, the next update is scheduled with
 * scheduleFinally and the original callback is carried along until a result says applied. On bind
 * it attaches a multi-selection model, puts the stored serialized state into the environment, and
 * forces a first refresh.
 */
package ru.weldalix.guic.client.components.tablelist;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.MultiSelectionModel;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.client.HasRefreshAsync;
import ru.weldalix.guic.client.components.ComponentPresenter;
import ru.weldalix.guic.client.components.tablelist.state.TableListStateStorage;
import ru.weldalix.guic.client.components.tablelist.state.UpdateStateResult;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.components.tablelist.TableListState;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.objectlist.client.extended.advlist.AdvListEventTranslator;

/**
 * TableList presenter
 */
public class TableListPresenter extends ComponentPresenter<TableList, TableListDisplay> implements HasRefreshAsync
{
    /** item and sub-items */
    @Inject
    private TableListChildPresenters childsPresenter;
    @Inject
    private MultiSelectionModel<DtObject> selectionModel;
    @Inject
    private AdvListEventTranslator eventTranslator;

    @Inject
    private TableListStateStorage storage;

    /** Actual state of the presenter */
    private TableListState state;

    @Inject
    private TableListPresenter(TableListDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Returns selection model
     *
     * @return selection model
     */
    public MultiSelectionModel<DtObject> getSelectionModel()
    {
        return selectionModel;
    }

    @Override
    public void init(ComponentBase component, IUIEnvironment env)
    {
        super.init(component, env);

        childsPresenter.init(component, env);
        // Reads the same environment property that the child presenters read in their own init.
        state = (TableListState)env.getProperty(this.component.getStateProperty());
    }

    public void refresh()
    {
        refreshAsync(new BasicCallback<Void>());
    }

    @Override
    public void refreshAsync(AsyncCallback<Void> callback)
    {
        // forceRefresh is called on the clone rather than on the stored state, and the result then
        // goes through the normal update path.
        TableListState newState = state.clone();
        newState.forceRefresh();
        updateState(newState, callback);
    }

    public void updateState(TableListState settings)
    {
        updateState(settings, new BasicCallback<Void>());
    }

    public void updateState(TableListState settings, final AsyncCallback<Void> callback)
    {
        // The new state is stored before the children see it, so state holds the requested value
        // even if the update later fails.
        state = settings;
        childsPresenter.onUpdateState(state, new BasicCallback<UpdateStateResult>()
        {
            @Override
            public void onFailure(Throwable caught)
            {
                callback.onFailure(caught);
            }

            @Override
            protected void handleSuccess(UpdateStateResult result)
            {
                // A need-update result takes precedence over applied and starts another round with
                // the state the children returned.
                if(result.isNeedUpdate())
                {
                    scheduleUpdateState(result.getStateToUpdate(), callback);
                }
                else if(result.isApplied())
                {
                    callback.onSuccess(null);
                }
            }
        });
    }

    @Override
    protected void onBind()
    {
        registerChildPresenter(childsPresenter);

        bindSelectionModel();

        // The serialized state stays in the environment for the first refresh and is cleared once
        // that refresh succeeds.
        String serializedState = storage.getState(component);
        env.setProperty(component.getSerializedStateProperty(), serializedState);

        refreshAsync(new BasicCallback<Void>()
        {

            @Override
            protected void handleSuccess(Void value)
            {
                env.setProperty(component.getSerializedStateProperty(), null); // clean serialized state (if has)

                // после применения state в childs
                if(!state.getFilter().isEmpty() && childsPresenter.getFilterPresenter() != null)
                {
                    childsPresenter.getFilterPresenter().setVisible(true);
                }
            }
        });

    }

    private void bindSelectionModel()
    {
        display.getTable().setSelectionModel(selectionModel,
                DefaultSelectionEventManager.<DtObject> createCustomManager(eventTranslator));
    }

    private void scheduleUpdateState(final TableListState newSettings, final AsyncCallback<Void> callback)
    {
        // Defers the next round until the current code finishes, instead of recursing inside the
        // child callback.
        Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand()
        {
            @Override
            public void execute()
            {
                updateState(newSettings, callback);
            }
        });
    }

}
