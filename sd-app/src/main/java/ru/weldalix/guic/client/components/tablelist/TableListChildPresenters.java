/*
 * Groups the table list's child presenters into one presenter. It creates them once from the
 * component's settings, passes init and binding on to each, and gives state updates to an
 * UpdateStateProcess, which runs over all of them and answers through one callback. The column
 * presenter always comes first, and the buttons and async refresh presenters come last. Pager,
 * mass operation and filtration presenters are added only when the component enables paging,
 * selection or filtering.
 */
package ru.weldalix.guic.client.components.tablelist;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.mvp.EmptyDisplay;
import ru.weldalix.guic.client.components.tablelist.buttons.TableListButtonsPresenter;
import ru.weldalix.guic.client.components.tablelist.columns.TableListColumnsPresenter;
import ru.weldalix.guic.client.components.tablelist.filtration.TableListFiltrationPresenter;
import ru.weldalix.guic.client.components.tablelist.massoperation.TableListMassOperationPresenter;
import ru.weldalix.guic.client.components.tablelist.pager.TableListPagerPresenter;
import ru.weldalix.guic.client.components.tablelist.refresh.TableListAsyncRefreshPresenter;
import ru.weldalix.guic.client.components.tablelist.state.UpdateStateProcess;
import ru.weldalix.guic.client.components.tablelist.state.UpdateStateResult;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.tablelist.TableListState;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

public class TableListChildPresenters extends TableListChildPresenterBase<EmptyDisplay>
{
    @Inject
    private Provider<TableListColumnsPresenter> columns;
    @Inject
    private Provider<TableListPagerPresenter> pager;
    @Inject
    private Provider<TableListMassOperationPresenter> massOperations;
    @Inject
    private Provider<TableListFiltrationPresenter> filter;
    @Inject
    private Provider<TableListButtonsPresenter> buttons;
    @Inject
    private Provider<TableListAsyncRefreshPresenter> asyncRefresh;

    /**
     * Filled once by createChildPresenters; its order is the order used for init and binding, and
     * it is the list handed to UpdateStateProcess.
     */
    private ArrayList<TableListChildPresenterBase<?>> childs;
    /**
     * Stays null unless filtering is enabled, so callers of getFilterPresenter must check for
     * null.
     */
    private TableListFiltrationPresenter filterPresenter;

    @Inject
    public TableListChildPresenters(EmptyDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public TableListFiltrationPresenter getFilterPresenter()
    {
        return filterPresenter;
    }

    @Override
    public void init(ComponentBase component, IUIEnvironment env)
    {
        super.init(component, env);
        // Runs after super.init because createChildPresenters reads the component's paging,
        // selection and filtering flags.
        createChildPresenters();
        for(TableListChildPresenterBase<?> child: childs)
        {
            child.init(component, env);
        }
    }

    @Override
    public void onUpdateState(TableListState state, AsyncCallback<UpdateStateResult> callback)
    {
        // do not call onUpdateState of super
        this.state = state;
        // Stores the state without answering the callback here; UpdateStateProcess takes over the
        // callback for all children.
        new UpdateStateProcess(childs, callback, state).start();
    }

    @Override
    protected void onBind()
    {
        for(TableListChildPresenterBase<?> child: childs)
        {
            registerChildPresenter(child);
        }
    }

    private void createChildPresenters()
    {
        // Stops a second init from building a second set of children and replacing the filter
        // presenter.
        if(childs != null)
        { // already created
            return;
        }
        childs = new ArrayList<TableListChildPresenterBase<?>>();

        childs.add(columns.get());

        if(component.isPagingEnabled())
        {
            childs.add(pager.get());
        }
        if(component.isSelectionEnabled())
        {
            childs.add(massOperations.get());
        }
        if(component.isFilteringEnabled())
        {
            childs.add(filterPresenter = filter.get());
        }
        childs.add(buttons.get());
        childs.add(asyncRefresh.get());
    }
}
