/*
 * Hosts the extended filter panel of a table list and the toolbar button that shows or hides it.
 * onBind puts the panel into the list's panel container, adds the toggle button to the list's tool
 * panel and starts hidden. Each state update rebuilds a fresh AND-filter presenter from a clone of
 * the state's filter and moves the shared apply/show/cancel/reset button panel into it. Show
 * previews the edited filter on the list, keeping the earlier filter under a state property with
 * persistence off. Apply commits the edited filter persistently and drops that saved filter, while
 * cancel puts it back.
 */
package ru.weldalix.guic.client.components.tablelist.filtration;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.FlowPanelDisplay;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.PushableButtonToolDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.guic.client.components.tablelist.TableListChildPresenterBase;
import ru.weldalix.guic.client.components.tablelist.TableListMessages;
import ru.weldalix.guic.client.components.tablelist.filtration.and.TableListAndFilterPresenter;
import ru.weldalix.guic.client.components.tablelist.state.UpdateStateResult;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.tablelist.TableListAndFilter;
import ru.weldalix.guic.shared.components.tablelist.TableListState;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Входная точка для расширенной фильтрации списка.
 * Содержит расширенную панель фильтрации и кнопку для отображения/скрытия панели.
 */
public class TableListFiltrationPresenter extends TableListChildPresenterBase<FlowPanelDisplay> implements
        TableListFiltrationToolController
{
    /**
     * Key under which the state keeps the filter that was in effect before the first preview; it
     * exists only between the first onShow and the next onApply or onCancel.
     */
    private static final String SAVED_LIST_FILTER = "TableListFiltrationPresenter#savedListFilter";
    @Inject
    private TableListMessages messages;
    @Inject
    private PushableButtonToolDisplay filterButton;
    @Inject
    private Provider<ToolBarDisplayImpl> toolBarProvider;
    @Inject
    private Provider<TableListAndFilterPresenter> andPresenterProvider;
    /**
     * Replaced on every refreshAndPresenter call, after the previous instance is unbound.
     */
    private TableListAndFilterPresenter andPresenter;
    /**
     * A single button panel shared by every AND presenter built here; init hands it this presenter
     * as the controller for its clicks.
     */
    @Inject
    private TableListFiltrationToolPanelPresenter toolPanelPresenter;

    private class SwitchVisibilityClickHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            // Inverts the panel widget's current visibility.
            display.asWidget().setVisible(!isVisible());
        }
    }

    @Inject
    public TableListFiltrationPresenter(FlowPanelDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(ComponentBase component, IUIEnvironment env)
    {
        super.init(component, env);
        // The tool panel must have its controller before any of its buttons can be clicked.
        toolPanelPresenter.init(this);
    }

    @Override
    public void onApply()
    {
        // Works on a clone so the held state is not altered here; the held state is replaced only
        // in onUpdateState.
        TableListState state = this.state.clone();
        // При сохранении фильтра удаляем из состояния запомненный фильтр, той самый, который был
        // до фильтрации.
        state.removeProperty(SAVED_LIST_FILTER);
        // Persistent again, unlike the preview in onShow, so the committed filter is stored.
        state.setPersistent(true);
        TableListAndFilter filter = andPresenter.getFilter();
        // getFilter returns a new AND filter, so removing empty blocks here does not touch the
        // blocks shown in the editor.
        filter.removeEmptyFilters();
        state.setFilter(filter);
        state.forceRefresh();
        tableListPresenter.updateState(state);
        // Hides the panel and sets the toggle button to unpressed together.
        setVisible(false);
    }

    @Override
    public void onCancel()
    {
        TableListState state = this.state.clone();
        // При отмене фильтра нужно восстановить значение из запомненного фильтра.
        if (state.hasProperty(SAVED_LIST_FILTER))
        {
            TableListAndFilter savedAndFilter = (TableListAndFilter)state.getProperty(SAVED_LIST_FILTER);
            state.setFilter(savedAndFilter);
            // Потом удаляем запомненный фильтр из состояния
            state.removeProperty(SAVED_LIST_FILTER);
            state.setPersistent(true);
        }

        // Sent even when nothing was saved, so the list still receives the state after a cancel
        // without a preceding preview.
        tableListPresenter.updateState(state);
        setVisible(false);
    }

    @Override
    public void onReset()
    {
        // The new editor starts with one empty OR block, because init adds one to an empty AND
        // filter, and is previewed at once through onShow.
        refreshAndPresenter(new TableListAndFilter());
        onShow();
    }

    @Override
    public void onShow()
    {
        TableListState state = this.state.clone();
        // Перед отображением нужно запомнить, чтобы при отмене фильтра восстановить предыдущее значение.
        TableListAndFilter savedAndFilter = state.getProperty(SAVED_LIST_FILTER, null);
        // Only the first preview saves the filter; later previews keep it, so cancel returns to
        // the filter from before editing. Example: filter A, show B, show C, cancel gives A.
        if (savedAndFilter == null)
        {
            // Если запомненного фильтра еще нет, то сохраняем его.
            state.setProperty(SAVED_LIST_FILTER, state.getFilter());
            // Чтобы не обновлять состояние на сервере
            state.setPersistent(false);
        }
        // Unlike onApply, empty blocks are not removed before previewing.
        state.setFilter(andPresenter.getFilter());
        state.forceRefresh();
        tableListPresenter.updateState(state);
    }

    @Override
    public void onUpdateState(TableListState state, AsyncCallback<UpdateStateResult> callback)
    {
        // Every state is accepted and reported as applied; the redraw rebuilds the editor from
        // this state's filter.
        this.state = state;
        refreshDisplay();
        callback.onSuccess(UpdateStateResult.applied());
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        refreshAndPresenter();
    }

    /**
     * Keeps panel visibility and the toggle button's pressed state in step.
     */
    public void setVisible(boolean visible)
    {
        display.asWidget().setVisible(visible);
        filterButton.setState(visible);
    }

    protected void bindSwitchButton()
    {
        // The toggle button gets its own toolbar, registered under the code "filter" and appended
        // to the table list's tool panel.
        ToolPanelDisplay toolPanel = tableListPresenter.getDisplay().getToolPanelDisplay();
        ToolBarDisplayImpl toolbar = toolBarProvider.get();
        DebugIdBuilder.ensureDebugId(filterButton, "filterButton");
        filterButton.setText(messages.filtration());
        filterButton.addClickHandler(new SwitchVisibilityClickHandler());
        toolbar.add(filterButton, "filter");
        toolPanel.add((Display)toolbar);
        toolbar.refresh();
    }

    @Override
    protected void onBind()
    {
        DebugIdBuilder.ensureDebugId(display, "TableListFiltration");
        // Needs tableListPresenter at bind time, since the panel is placed into its panel
        // container.
        tableListPresenter.getDisplay().getPanelContainer().add(display);
        bindSwitchButton();
        // Registered as a child presenter rather than bound directly here.
        registerChildPresenter(toolPanelPresenter);
        setVisible(false);
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // The AND presenter is not a registered child, so it is unbound separately.
        unbindAndPresenter();
    }

    private boolean isVisible()
    {
        return display.asWidget().isVisible();
    }

    private void refreshAndPresenter()
    {
        // Cloned so that editing in the panel does not change the state's own filter until show or
        // apply sends a new one.
        refreshAndPresenter(state.getFilter().clone());
    }

    private void refreshAndPresenter(TableListAndFilter filter)
    {
        unbindAndPresenter();
        andPresenter = andPresenterProvider.get();
        andPresenter.init(component, filter);
        andPresenter.bind();
        display.add(andPresenter.getDisplay());
        // The one toolPanelPresenter display is added into each new AND presenter's tool panel, so
        // the action buttons follow the rebuilt editor.
        andPresenter.getDisplay().getToolPanel().add(toolPanelPresenter.getDisplay());
    }

    private void unbindAndPresenter()
    {
        if (andPresenter != null)
        {
            andPresenter.unbind();
        }
    }
}
