/*
 * Shared base for presenters that work as children of a table list. On init each one looks up the
 * owning TableListPresenter by the component's fqn and reads the current TableListState from the
 * environment. After that, onUpdateState keeps the state in step; by default it only stores the
 * new state and reports it as applied. getTable reaches the cell table through the owner's
 * display, so init must have run first.
 */
package ru.weldalix.guic.client.components.tablelist;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.guic.client.ComponentPresenters;
import ru.weldalix.guic.client.components.ComponentPresenter;
import ru.weldalix.guic.client.components.tablelist.state.UpdateStateHandler;
import ru.weldalix.guic.client.components.tablelist.state.UpdateStateResult;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.components.tablelist.TableListState;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

public abstract class TableListChildPresenterBase<D extends Display> extends ComponentPresenter<TableList, D> implements UpdateStateHandler
{
    @Inject
    private ComponentPresenters presenters;
    protected TableListPresenter tableListPresenter;
    protected TableListState state;

    public TableListChildPresenterBase(D display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(ComponentBase component, IUIEnvironment env)
    {
        super.init(component, env);
        tableListPresenter = (TableListPresenter)presenters.getPresenter(component.getFqn());
        state = (TableListState)env.getProperty(this.component.getStateProperty());
    }

    @Override
    public void onUpdateState(TableListState state, AsyncCallback<UpdateStateResult> callback)
    {
        this.state = state;
        // The default answers applied right away and does no other work; children that react to a
        // new state override this.
        callback.onSuccess(UpdateStateResult.applied());
    }

    @Override
    protected void onBind()
    {
        // default nothing to bind
    }

    protected DtoCellTableImpl getTable()
    {
         return tableListPresenter.getDisplay().getTable();
    }
}
